/*
 * Robolectric tests for chat: the member list creating or reusing rooms, text and file messages in
 * a room, recent chats, search inside a room, the unread badge, and replies that arrive after
 * their screen is left. Other members' messages are written into the Firebase database under
 * "coaching", then the room id, then a message key, and the app picks them up from there. The
 * server's chat_rooms and chat_messages tables are read through InstituteServer. openChat and nav
 * move through the drawer. openRoom stores the room id in DUMRPreferences before it opens a
 * ChatRoom, because the room is read from that preference. runServices starts the FirebaseService
 * intents the app queued, since Robolectric only records started services.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.melsavik.com.sanjeev.activity.SplashActivity;
import app.melsavik.com.student_app.database.DBHandler;
import app.melsavik.com.student_app.fragment.Chat;
import app.melsavik.com.student_app.fragment.ChatRoom;
import app.melsavik.com.student_app.fragment.ChatRoomFilter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.model.ChatMessage;
import app.melsavik.com.student_app.service.FirebaseService;
import app.melsavik.com.student_app.tabs.MemberList;
import app.melsavik.com.student_app.tabs.RecentChats;
import com.google.firebase.database.FirebaseDatabase;
import stub.institute.InstituteServer;

public class ChatTest extends AppTestBase {
    /**
     * The room that the seeded chat_messages rows belong to, and the room a tap on the second
     * member opens.
     */
    private static final String ROOM = "R0000000001"; // Rahul and Priya
    /**
     * Text of the room's latest seeded message, expected as its preview in recent chats.
     */
    private static final String LAST = "Let us revise projectile motion tonight.";

    @Test
    public void memberTapCreatesARoomOnceAndOpensIt() throws Exception {
        AppCompatActivity home = startStudent();
        RecyclerView members = list(openChat(home), MemberList.class);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        // rowTexts flattens each row into name then email, so this fixes both the members and
        // their order.
        assertEquals(Arrays.asList("Anita Sharma", "teacher.demo@gmail.com", "Priya Singh", "priya.demo@gmail.com"), rowTexts(members));
        // tapMember returns the room id that opening the room wrote to DUMRPreferences.
        String room = tapMember(home, 0);
        assertEquals("1", InstituteServer.value("SELECT COUNT(*) FROM chat_rooms WHERE room_id = ? AND user_email = ?"
                + " AND member_email = 'teacher.demo@gmail.com'", room, STUDENT_EMAIL));
        // A second tap on the same member returns the same id, so the room is looked up, not
        // created again.
        assertEquals(room, tapMember(home, 0));
        assertEquals(ROOM, tapMember(home, 1));
        // Three room rows in all, so the repeat tap added no duplicate.
        assertEquals("3", InstituteServer.value("SELECT COUNT(*) FROM chat_rooms"));
    }

    @Test
    public void textMessageIsSentShownAndToldToTheServer() throws Exception {
        // Seeds Firebase with the room's two server messages, so the room opens with two rows.
        priyasMessagesInFirebase();
        AppCompatActivity home = startStudent();
        RecyclerView messages = openRoom(home);
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        // A blank message is not expected to add a row. Only the real send below brings the count
        // to three.
        type(home, R.id.messageTxt, "   ");
        view(home, R.id.send).performClick();
        type(home, R.id.messageTxt, "Yes, all twenty questions.");
        view(home, R.id.send).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) view(home, R.id.messageTxt)).getText().toString());
        assertTrue(texts(rows(messages).get(2)).containsAll(Arrays.asList("Rahul Verma", "Yes, all twenty questions.")));
        // One's own message uses a different row view type than a received one.
        assertNotEquals(messages.getAdapter().getItemViewType(0), messages.getAdapter().getItemViewType(2));
        // The server copy is written asynchronously, so the test waits for it before reading the
        // row.
        waitFor(() -> InstituteServer.one("SELECT * FROM chat_messages WHERE message = 'Yes, all twenty questions.'") != null);
        Map<String, Object> row = InstituteServer.one("SELECT * FROM chat_messages WHERE message = 'Yes, all twenty questions.'");
        assertEquals(Arrays.asList(ROOM, STUDENT_EMAIL, "Rahul Verma", "text"),
                Arrays.asList(row.get("room_id"), row.get("sender_email"), row.get("sender_name"), row.get("message_type")));
        // The room now holds the two seeded messages plus this one.
        assertEquals("3", InstituteServer.value("SELECT COUNT(*) FROM chat_messages WHERE room_id = ?", ROOM));
    }

    @Test
    public void photoDocumentAndVideoReachTheServerAndAreNamed() throws Exception {
        AppCompatActivity home = startStudent();
        RecyclerView messages = openRoom(home);
        byte[] pdf = "worksheet answers".getBytes();
        byte[] mp4 = "a short lecture".getBytes();
        // Each share uses a share-row index and the request code the picker must be started with.
        // Photos and documents return as path-list extras, and the video returns as a data URI.
        share(home, 0, 233, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths(file("photo.png", PNG))));
        share(home, 2, 234, new Intent().putStringArrayListExtra("SELECTED_DOCS", paths(file("answers.pdf", pdf))));
        share(home, 1, 3498, new Intent().setData(Uri.fromFile(new File(file("lecture.mp4", mp4)))));
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        List<String> names = new ArrayList<>();
        // Each media row's message text is the uploaded file name, which is the key used to fetch
        // it from the server.
        for (View row : rows(messages)) names.add(((TextView) row.findViewById(R.id.message)).getText().toString());
        for (String name : names) assertNotNull(name, InstituteServer.file("uploads/" + name));
        // The photo and the document are renamed to digits plus their extension, while the video
        // keeps its own name.
        assertTrue(names.toString(), names.contains("lecture.mp4") && names.stream().anyMatch(n -> n.matches("\\d+\\.png"))
                && names.stream().anyMatch(n -> n.matches("\\d+\\.pdf")));
        for (String name : names) if (name.endsWith(".pdf")) assertArrayEquals(pdf, InstituteServer.file("uploads/" + name));
        assertArrayEquals(mp4, InstituteServer.file("uploads/lecture.mp4"));
        // One server message per media type: image, file and video.
        waitFor(() -> "3".equals(InstituteServer.value("SELECT COUNT(*) FROM chat_messages WHERE message_type IN ('image', 'file', 'video')")));
    }

    @Test
    public void pickedFileIsNotSentOnceTheRoomIsLeft() throws Exception {
        AppCompatActivity home = startStudent();
        openRoom(home);
        view(home, R.id.attach).performClick();
        // Row 2 of the share list starts the document picker.
        rows(view(home, R.id.share_recycler)).get(2).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The room is left before the picker result is delivered.
        nav(home, R.id.nav_post);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", paths(file("late.pdf", "late".getBytes()))));
        // settle allows time for an upload, which must not happen.
        settle(1000);
        RecyclerView messages = openRoom(home);
        settle(300);
        // Nothing was seeded into Firebase for this test, so an empty room shows that the late
        // pick was not sent.
        assertEquals(0, messages.getAdapter().getItemCount());
        // The server still holds only the two seeded messages.
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM chat_messages WHERE room_id = ?", ROOM));
    }

    @Test
    public void recentChatsShowTheLastMessageAndATapOpensTheRoom() throws Exception {
        AppCompatActivity home = startStudent();
        RecyclerView recent = list(openChat(home), RecentChats.class);
        // The student has one room, and its row shows the member name and the last message.
        waitFor(() -> recent.getAdapter().getItemCount() == 1);
        assertTrue(rowTexts(recent).containsAll(Arrays.asList("Priya Singh", LAST)));
        rows(recent).get(0).performClick();
        waitFor(() -> current(home) instanceof ChatRoom);
        // Tapping a recent row opens that room and records its id as the last chat.
        assertEquals(ROOM, DUMRPreferences.getLastChat());
        type(home, R.id.messageTxt, "See you at six.");
        view(home, R.id.send).performClick();
        // Waits for the server copy, so the reopened list reads an updated preview.
        waitFor(() -> InstituteServer.one("SELECT id FROM chat_messages WHERE message = 'See you at six.'") != null);
        RecyclerView after = list(openChat(home), RecentChats.class);
        // The same single room now previews the message just sent.
        waitFor(() -> after.getAdapter().getItemCount() == 1 && rowTexts(after).contains("See you at six."));
    }

    @Test
    public void searchNarrowsTheRoomClearRestoresAndBackReturns() throws Exception {
        priyasMessagesInFirebase();
        AppCompatActivity home = startStudent();
        openRoom(home);
        // Starts the services the room queued, so Firebase messages reach the local DBHandler
        // store.
        runServices();
        type(home, R.id.messageTxt, "Physics exam on Friday");
        view(home, R.id.send).performClick();
        settle(300);
        view(home, R.id.search).performClick();
        waitFor(() -> current(home) instanceof ChatRoomFilter);
        // Runs the services queued by the send, so the sent message is stored locally too.
        runServices();
        settle(300);
        // Two seeded messages plus the one sent make three local messages, all of which the filter
        // lists before a search.
        assertEquals(3, DBHandler.getInstance().getAllMessages(context()).getCount());
        RecyclerView found = (RecyclerView) current(home).getView().findViewById(R.id.recycler);
        assertEquals(3, found.getAdapter().getItemCount());
        // The match ignores case: upper-case "PROJECTILE" finds the lower-case word in the seeded
        // text.
        type(home, R.id.searchTxt, "PROJECTILE");
        assertEquals(Arrays.asList("Priya Singh", LAST), rowTexts(found).subList(0, 2));
        assertEquals(1, found.getAdapter().getItemCount());
        // The clear action is the toolbar's navigation ImageButton, and clearing brings back all
        // three rows.
        navigation(view(home, R.id.toolbarDelete)).performClick();
        assertEquals(3, found.getAdapter().getItemCount());
        // The back toolbar returns to the room fragment.
        navigation(view(home, R.id.toolbarBack)).performClick();
        waitFor(() -> current(home) instanceof ChatRoom);
    }

    @Test
    public void aRoomReturnedToByBackShowsEachNewMessageOnce() throws Exception {
        priyasMessagesInFirebase();
        AppCompatActivity home = startStudent();
        openRoom(home);
        view(home, R.id.search).performClick();
        waitFor(() -> current(home) instanceof ChatRoomFilter);
        home.onBackPressed(); // the same room again, its view made anew
        waitFor(() -> current(home) instanceof ChatRoom);
        RecyclerView again = (RecyclerView) current(home).getView().findViewById(R.id.recycler);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        // A message that arrives after returning must be added once. A second attached listener
        // would make the count four.
        priyaWrites("k-new-1", "Is the lab open?");
        settle(100);
        assertEquals(3, again.getAdapter().getItemCount());
    }

    /**
     * Writes one text message into the room's Firebase node as the seeded classmate, using the
     * current time as its sending time.
     */
    private static void priyaWrites(String key, String text) {
        FirebaseDatabase.getInstance().getReference().child("coaching").child(ROOM).child(key).setValue(new ChatMessage(
                "uid-priya", "Priya Singh", "priya.demo@gmail.com", text, String.valueOf(System.currentTimeMillis()), "text"));
    }

    @Test
    public void chatBadgeCountsMessagesNotYetStoredLocally() throws Exception {
        priyasMessagesInFirebase();
        // These preferences make the splash screen take its signed-in student path.
        DUMRPreferences.saveEmailId(STUDENT_EMAIL);
        DUMRPreferences.saveMemberType("1");
        DUMRPreferences.saveSession("true");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper two seconds, so the splash screen's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The two Firebase messages are not yet in the local store, so the server-side count is 2.
        waitFor(() -> DUMRPreferences.getServerMessageCount() == 2);
        AppCompatActivity home = startStudent();
        assertEquals("2", badge(home));
        openRoom(home);
        // Opening the room and running its services stores the messages locally, after which the
        // badge reads empty.
        runServices();
        settle(200);
        openChat(home);
        assertEquals("", badge(home));
    }

    @Test
    public void teacherSeesRoomsAndBatchMembersAndATapDoesNotCrash() throws Exception {
        AppCompatActivity home = startTeacher();
        Chat chat = openChat(home);
        RecyclerView recent = list(chat, RecentChats.class);
        waitFor(() -> recent.getAdapter().getItemCount() == 1);
        // The teacher's single room previews that room's last message.
        assertTrue(rowTexts(recent).containsAll(Arrays.asList("Priya Singh", "Madam, can you share the notes?")));
        RecyclerView members = list(chat, MemberList.class);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        // The first batch's members, in the same name-then-email order as for students.
        assertEquals(Arrays.asList("Priya Singh", "priya.demo@gmail.com", "Rahul Verma", STUDENT_EMAIL), rowTexts(members));
        ((Spinner) home.findViewById(R.id.batch_dropdown)).setSelection(1);
        // Switching batches reloads the member list to the other batch's single member.
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        rows(members).get(0).performClick();
        ((Spinner) home.findViewById(R.id.batch_dropdown)).setSelection(0);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        rows(members).get(1).performClick();
        // Waits until the tap has created a room row for the teacher on the server.
        waitFor(() -> InstituteServer.one("SELECT room_id FROM chat_rooms WHERE user_email = ?", TEACHER_EMAIL) != null);
        settle(300);
        // After the taps and the room creation the current fragment is still the Chat screen.
        assertTrue(current(home) instanceof Chat);
    }

    @Test
    public void membersArrivingAfterTheBatchesAreFilteredToo() throws Exception {
        AppCompatActivity home = startStudent();
        ProxySelector usual = ProxySelector.getDefault();
        CountDownLatch slowMembers = new CountDownLatch(1);
        // Every HTTP connection asks ProxySelector.select before it connects. Blocking here holds
        // back only the member-list request until the latch opens, and all other URIs pass
        // straight through.
        ProxySelector.setDefault(new ProxySelector() { // the member list's reply comes late
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    if (uri.getPath().endsWith("getMemberList.php")) slowMembers.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return usual.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                usual.connectFailed(uri, address, e);
            }
        });
        try {
            RecyclerView members = list(openChat(home), MemberList.class);
            // The batch list arrives while the members are held back, so the screen reports an
            // empty member list first.
            waitFor(() -> "No members found!".equals(ShadowToast.getTextOfLatestToast())); // batch chosen, no members yet
            slowMembers.countDown();
            // Members arriving after the batch is chosen are still filtered to it, which gives two
            // rows.
            waitFor(() -> members.getAdapter().getItemCount() == 2);
        } finally {
            // Releases the latch even on failure, so no connection thread stays blocked. The
            // default selector is then restored for later tests.
            slowMembers.countDown();
            ProxySelector.setDefault(usual);
        }
    }

    @Test
    public void leavingTheMembersBeforeTheRepliesDoesNotCrash() throws Exception {
        AppCompatActivity home = startStudent();
        // The first pass runs with the server down and the second with it up. Each pass leaves the
        // screen before its reply arrives.
        for (boolean down : new boolean[]{true, false}) {
            RecyclerView members = list(openChat(home), MemberList.class);
            waitFor(() -> members.getAdapter().getItemCount() == 2);
            InstituteServer.down(down);
            rows(members).get(0).performClick();
            home.onBackPressed(); // the chat screen is left before the reply
            settle(300);
            InstituteServer.down(false);
        }
        // After both passes the pair has exactly one room row.
        assertEquals("1", InstituteServer.value("SELECT COUNT(*) FROM chat_rooms WHERE user_email = ? AND member_email = ?",
                STUDENT_EMAIL, TEACHER_EMAIL));
    }

    // ------------------------------------------------------------------ helpers

    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwD9wKAAIYAUbjA7okAAAAAElFTkSuQmCC");

    /** The messages the server knows Priya sent, as her phone wrote them to Firebase. */
    private static void priyasMessagesInFirebase() {
        // Copies each server message of the room into Firebase in id order, under its message_key,
        // always with type "text".
        for (Map<String, Object> m : InstituteServer.query("SELECT * FROM chat_messages WHERE room_id = ? ORDER BY id", ROOM))
            FirebaseDatabase.getInstance().getReference().child("coaching").child(ROOM).child((String) m.get("message_key"))
                    .setValue(new ChatMessage((String) m.get("sender_id"), (String) m.get("sender_name"),
                            (String) m.get("sender_email"), (String) m.get("message"), (String) m.get("sending_time"), "text"));
    }

    /** Starts the services the app asked for, as the framework would. */
    private static void runServices() {
        Intent intent;
        // Drains the recorded service starts, building and starting one FirebaseService per intent
        // until none remain.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService(FirebaseService.class, intent).create().startCommand(0, 1);
    }

    private static void nav(AppCompatActivity home, int item) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle(300);
    }

    private static Chat openChat(AppCompatActivity home) throws Exception {
        nav(home, R.id.nav_chat);
        // The Chat fragment is current after the navigation settles.
        return (Chat) current(home);
    }

    /** Taps a member of the Members tab; returns the room that opens. */
    private static String tapMember(AppCompatActivity home, int row) throws Exception {
        // Reopens the chat screen first, so each call starts from a freshly loaded member list.
        RecyclerView members = list(openChat(home), MemberList.class);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        rows(members).get(row).performClick();
        waitFor(() -> current(home) instanceof ChatRoom);
        return DUMRPreferences.getLastChat();
    }

    private static RecyclerView openRoom(AppCompatActivity home) throws Exception {
        // ChatRoom reads its room from this preference, so it must be saved before the
        // transaction.
        DUMRPreferences.saveLastChat(ROOM);
        ((app.melsavik.com.student_app.activity.MainActivity) home).transctFragment(new ChatRoom(), "CHAT_ROOM");
        settle(300);
        return (RecyclerView) current(home).getView().findViewById(R.id.recycler);
    }

    /** Picks a file through the room's share row, the picker answering with the given result. */
    private static void share(AppCompatActivity home, int row, int code, Intent result) throws Exception {
        view(home, R.id.attach).performClick();
        rows(view(home, R.id.share_recycler)).get(row).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The request code shows which picker the share row started.
        assertEquals(code, picker.requestCode);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, result);
        settle(100);
    }

    private static String file(String name, byte[] bytes) throws Exception {
        // Writes into Download under external storage, creating the folder when missing, and
        // returns the absolute path the pickers hand back.
        File f = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f.getAbsolutePath();
    }

    private static ArrayList<String> paths(String path) {
        // putStringArrayListExtra needs an ArrayList, so the single path is wrapped in one.
        return new ArrayList<>(Arrays.asList(path));
    }

    private static View view(AppCompatActivity home, int id) {
        // Looks the view up in the current fragment, so the id must belong to that fragment's
        // layout.
        return current(home).getView().findViewById(id);
    }

    private static RecyclerView list(Chat chat, Class<? extends Fragment> tab) {
        // isInstance matches the tab's class or any subclass of it.
        for (Fragment f : chat.getChildFragmentManager().getFragments())
            if (tab.isInstance(f)) return (RecyclerView) f.getView().findViewById(R.id.recycler);
        throw new AssertionError("no " + tab.getSimpleName() + " tab");
    }

    private static List<View> rows(View recycler) {
        // Lays the list out first. Only rows attached to the RecyclerView are returned, not every
        // adapter item.
        RecyclerView rv = layout((RecyclerView) recycler);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    private static List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) out.addAll(texts(row));
        return out;
    }

    private static void type(AppCompatActivity home, int id, String text) {
        ((EditText) view(home, id)).setText(text);
    }

    private static View navigation(View toolbar) {
        // The navigation icon is the toolbar's only ImageButton child that this lookup relies on.
        for (int i = 0; i < ((ViewGroup) toolbar).getChildCount(); i++)
            if (((ViewGroup) toolbar).getChildAt(i) instanceof ImageButton) return ((ViewGroup) toolbar).getChildAt(i);
        throw new AssertionError("no navigation button");
    }

    private static String badge(AppCompatActivity home) {
        // The chat item's action view is a TextView holding the unread count. It is empty when
        // there is none.
        return ((TextView) ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chat).getActionView())
                .getText().toString();
    }
}
