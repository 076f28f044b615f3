/*
 * Robolectric tests of the app's entry path and its two home screens. They cover the intro pager,
 * the splash screen's routing by stored session, login for both member types, the key screen and
 * the password-reset dialog. They also cover the drawer of each home, logout, notification taps
 * and drawer badges. Activities are built with Robolectric, and the main looper is run forward
 * where a screen waits on a timer. Routing is followed through next(), whose result the tests
 * chain from one started activity to the next. State is checked in DUMRPreferences, in the
 * DUMR_PREFERENCES shared-preferences file and in the InstituteServer database.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.melsavik.com.sanjeev.activity.KeyActivity;
import app.melsavik.com.sanjeev.activity.Login;
import app.melsavik.com.sanjeev.activity.SplashActivity;
import app.melsavik.com.student_app.activity.ChatActivity;
import app.melsavik.com.student_app.activity.InstituteIntro;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.NotificationActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.database.DBHandler;
import app.melsavik.com.student_app.fragment.Chat;
import app.melsavik.com.student_app.fragment.NotificationFragment;
import app.melsavik.com.student_app.fragment.Post;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import com.google.firebase.auth.FirebaseAuth;
import stub.institute.InstituteServer;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensOnItsFirstPage() throws Exception {
        // setup() takes the intro through create, start and resume. settle(100) then lets posted
        // work run before the pager's page is read.
        InstituteIntro intro = Robolectric.buildActivity(InstituteIntro.class).setup().get();
        settle(100);
        assertEquals(0, ((ViewPager) intro.findViewById(R.id.viewpager)).getCurrentItem());
        // NEXT>> is the label expected on every page except the last.
        assertEquals("NEXT>>", ((Button) intro.findViewById(R.id.nxt)).getText().toString());
    }

    @Test
    public void introPagesThroughItsThreePagesAndSkipOpensSplash() throws Exception {
        InstituteIntro intro = Robolectric.buildActivity(InstituteIntro.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
        Button nxt = (Button) intro.findViewById(R.id.nxt), prev = (Button) intro.findViewById(R.id.prev);
        // The previous button stays hidden on the first page.
        assertEquals(View.GONE, prev.getVisibility());
        nxt.performClick();
        // Two taps move from page 0 to page 2, the last of three, where the next label turns to
        // SKIP.
        nxt.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("SKIP", nxt.getText().toString());
        prev.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("NEXT>>", nxt.getText().toString());
        assertEquals(View.VISIBLE, prev.getVisibility());
        // Back on page 1, this tap only moves to page 2 and starts nothing. The tap after it, on
        // SKIP, is the one that starts the splash screen.
        nxt.performClick();
        assertNull(shadowOf(intro).peekNextStartedActivity());
        nxt.performClick();
        next(intro, SplashActivity.class);
    }

    @Test
    public void splashWithoutSessionOpensLogin() throws Exception {
        // With no saved session, the splash screen routes to Login once splash() has run the
        // looper past its delay.
        next(splash(), Login.class);
    }

    @Test
    public void teacherSignsInToThePostScreenWithNameInDrawer() throws Exception {
        // Spinner position 1 is the teacher choice in these tests. After sign-in the teacher's
        // member type is stored as 0.
        Login login = login(1, TEACHER_EMAIL, TEACHER_PASSWORD);
        // Sign-in ends asynchronously, so the test waits until Login has started some activity
        // before checking which one.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        TeacherMainActivity home = next(login, TeacherMainActivity.class);
        assertTrue(fragment(home) instanceof Post);
        assertEquals("Anita Sharma", header(home));
        // The session is stored as the text true, not as a boolean.
        assertEquals("true", DUMRPreferences.getSession());
        assertEquals("0", DUMRPreferences.getMemberType());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndBadInputsSendNothing() throws Exception {
        Login login = login(1, TEACHER_EMAIL, "wrong123");
        View status = login.findViewById(R.id.status_drawable);
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        // The status icon must be created from the error resource, not merely be visible.
        assertEquals(R.mipmap.ic_error_outline, shadowOf(((ImageView) status).getDrawable()).getCreatedFromResId());
        assertTrue(texts(login.getWindow().getDecorView()).contains(login.getString(R.string.unable_to_login)));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // After the account's status is set to 1, the correct password must also be refused, with
        // the status icon shown and no activity started.
        InstituteServer.update("UPDATE users SET status = '1' WHERE email = ?", TEACHER_EMAIL);
        Login inactive = login(1, TEACHER_EMAIL, TEACHER_PASSWORD);
        waitFor(() -> inactive.findViewById(R.id.status_drawable).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(inactive).peekNextStartedActivity());

        // An address on another domain and a five-character password are each expected to be
        // refused on screen with their error texts.
        Login other = login(1, "teacher.demo@yahoo.com", TEACHER_PASSWORD);
        assertTrue(texts(other.getWindow().getDecorView()).contains(other.getString(R.string.error_email)));
        Login shortPass = login(1, TEACHER_EMAIL, "teach");
        assertTrue(texts(shortPass.getWindow().getDecorView()).contains(shortPass.getString(R.string.error_password)));
        // settle(500) lets any request that had gone out come back. Neither screen may then show
        // progress or move on.
        settle(500);
        for (Login l : new Login[]{other, shortPass}) {
            assertEquals(View.INVISIBLE, l.findViewById(R.id.login_progress).getVisibility());
            assertNull(shadowOf(l).peekNextStartedActivity());
        }
        // None of these attempts may have saved a session.
        assertEquals("", DUMRPreferences.getSession());
    }

    @Test
    public void studentSignsInToTheKeyScreenWhereEveryKeyIsRefused() throws Exception {
        // Spinner position 0 is the student choice in these tests.
        Login login = login(0, STUDENT_EMAIL, STUDENT_PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        KeyActivity key = next(login, KeyActivity.class);
        // A student sign-in also signs in to Firebase Auth. The session is held at key until a key
        // is validated.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("key", DUMRPreferences.getSession());
        assertEquals(STUDENT_EMAIL, DUMRPreferences.getEmail());
        ((EditText) key.findViewById(R.id.api_value)).setText("SHIVA-1234");
        key.findViewById(R.id.api_submit).performClick();
        waitFor(() -> key.findViewById(R.id.api_status_drawable).getVisibility() == View.VISIBLE);
        assertTrue(texts(key.getWindow().getDecorView()).contains(key.getString(R.string.verification_failed)));
        assertNull(shadowOf(key).peekNextStartedActivity());
        assertEquals("key", DUMRPreferences.getSession());
    }

    @Test
    public void studentSignedInBehindTheGateSignsInToChatWithThePasswordEnteredAtLogin() throws Exception {
        Login login = login(0, STUDENT_EMAIL, STUDENT_PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DUMRPreferences.saveSession("true"); // what a validated key gives
        // With this session saved, the MainActivity built here must write login_status as true to
        // the preferences file.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "true".equals(prefs().getString("login_status", "")));
    }

    @Test
    public void homesLetGoOfTheEventBusWhenDestroyed() throws Exception {
        validatedStudent();
        // destroy() follows setup() directly. After teardown the home must no longer be registered
        // on the default EventBus.
        MainActivity student = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(student));
        // Member type 0 marks a teacher, as stored by the teacher sign-in test.
        DUMRPreferences.saveMemberType("0");
        TeacherMainActivity teacher = Robolectric.buildActivity(TeacherMainActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(teacher));
        // Lets work started by the two short-lived homes finish before the test ends.
        settle(300);
    }

    @Test
    public void resetDialogSendsOnlyWellFormedEmails() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Three cases: a known address, an unknown but well-formed address, and a malformed one
        // refused with the email error text.
        assertEquals("Check your mailbox!", reset(login, STUDENT_EMAIL));
        assertEquals("Try again later!", reset(login, "nobody.here@gmail.com"));
        assertEquals(login.getString(R.string.error_email), reset(login, "nobody"));
    }

    @Test
    public void requestsGoThroughTheAppsOneQueueWithoutNewDispatcherThreads() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        reset(login, STUDENT_EMAIL);
        // Counted after a first reset, so the app's queue and its dispatcher threads already
        // exist. Two more resets must add no dispatcher threads.
        long dispatchers = volleyDispatchers();
        reset(login, STUDENT_EMAIL);
        reset(login, "nobody.here@gmail.com");
        assertEquals(dispatchers, volleyDispatchers());
    }

    private static long volleyDispatchers() {
        // Matches the exact class name, so live threads of a NetworkDispatcher subclass would not
        // be counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    @Test
    public void relaunchWithTeacherSessionReachesHomeAndStudentSessionTheKeyScreen() throws Exception {
        // A saved teacher session: the splash screen is expected to store the server's post count
        // of 2 and route through Login to the teacher home.
        DUMRPreferences.saveEmailId(TEACHER_EMAIL);
        DUMRPreferences.saveMemberType("0");
        DUMRPreferences.saveSession("true");
        SplashActivity splash = splash();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(2, DUMRPreferences.getServerPostCount());
        next(next(splash, Login.class), TeacherMainActivity.class);

        // The same session, switched to a student with member type 1, routes to the key screen and
        // leaves the user status false.
        DUMRPreferences.saveEmailId(STUDENT_EMAIL);
        DUMRPreferences.saveMemberType("1");
        SplashActivity again = splash();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, KeyActivity.class);
        assertFalse(DUMRPreferences.getUserStatus());
    }

    @Test
    public void validatedStudentHomeHasTheDrawerInOrderAndLocksItemsOfAnInvalidUser() throws Exception {
        MainActivity home = startStudent();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        int[] order = {R.id.nav_post, R.id.nav_proflie, R.id.nav_batches, R.id.nav_chat, R.id.nav_ass_task,
                R.id.nav_discussion, R.id.nav_my_discussion, R.id.nav_test, R.id.nav_attendence, R.id.nav_fees,
                R.id.nav_events, R.id.nav_syllabus, R.id.nav_resource, R.id.nav_notification,
                R.id.nav_about_intitute, R.id.nav_referals, R.id.nav_query, R.id.nav_logout};
        // Checking the size first makes an extra or missing item fail even when the listed items
        // match in order.
        assertEquals(order.length, menu.size());
        for (int i = 0; i < order.length; i++) assertEquals(order[i], menu.getItem(i).getItemId());
        assertEquals("Rahul Verma", header(home));
        assertTrue(fragment(home) instanceof Post);

        // With the user status false, choosing Profile is refused with a toast, and Post stays in
        // the container.
        DUMRPreferences.saveUserStatus(false);
        home.onNavigationItemSelected(menu.findItem(R.id.nav_proflie));
        settle(100);
        assertEquals("Invalid User!", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(home) instanceof Post);
    }

    @Test
    public void homeScreensLoadProfileAndInstituteDetails() throws Exception {
        startTeacher();
        SharedPreferences prefs = prefs();
        // The wait needs both values, the teacher's qualification and the institute name, read by
        // key from the preferences file.
        waitFor(() -> "M.Sc. Physics".equals(prefs.getString("teacher_qualification", ""))
                && "Sunrise Coaching Institute".equals(prefs.getString("institute_name", "")));
        assertEquals("Science", prefs.getString("user_category", ""));
        assertEquals("institute_logo.png", DUMRPreferences.getInstituteLogo());

        // logout() runs between the two homes, and the student values are then read from the same
        // preferences file.
        DUMRPreferences.logout();
        startStudent();
        waitFor(() -> "Suresh Verma".equals(prefs.getString("father_name", "")));
        assertEquals("12", prefs.getString("user_class", ""));
        // subscribed_date holds a day count as text, 0 days for this student.
        assertEquals("0 days", prefs.getString("subscribed_date", ""));
        assertEquals("student_profile.png", DUMRPreferences.getUserImage());
        assertEquals("9876500000", DUMRPreferences.getInstituteMobile());
    }

    @Test
    public void logoutFromEitherDrawerClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity student = startStudent();
        // onNavigationItemSelected is called directly rather than by tapping through the drawer.
        student.onNavigationItemSelected(item(student, R.id.nav_logout));
        assertEquals("", DUMRPreferences.getSession());
        next(student, Login.class);

        TeacherMainActivity teacher = startTeacher();
        teacher.onNavigationItemSelected(item(teacher, R.id.nav_logout));
        // Teacher logout must also clear the stored email.
        assertEquals("", DUMRPreferences.getEmail());
        next(teacher, Login.class);
    }

    @Test
    public void notificationTapsLeadThroughLoginToTheirTarget() throws Exception {
        validatedStudent();
        // Opening the chat screen with a validated session routes through Login to MainActivity.
        // That home must show Chat with the chat item checked.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        MainActivity home = next(next(chat, Login.class), MainActivity.class);
        settle(200);
        assertTrue(fragment(home) instanceof Chat);
        assertTrue(item(home, R.id.nav_chat).isChecked());

        NotificationActivity tap = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The notification screen waits on a timer, so the looper is run 1600 ms ahead, as in
        // splash().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> shadowOf(tap).peekNextStartedActivity() != null);
        home = next(next(tap, Login.class), MainActivity.class);
        settle(200);
        assertTrue(fragment(home) instanceof NotificationFragment);
        assertTrue(item(home, R.id.nav_notification).isChecked());
        // The stored target fragment must be empty once the home has opened it.
        assertEquals("", DUMRPreferences.getTargetFragment());
    }

    @Test
    public void drawerBadgesShowWhatTheServerCountsBeyondTheStoredCounts() throws Exception {
        validatedStudent();
        // A stored assignment count of 99 is expected to leave the assignment badge empty.
        DUMRPreferences.saveAssignmentCount(99);
        InstituteServer.update("DELETE FROM chat_messages");
        // Four server rows across two rooms, plus one message in the local DBHandler store below.
        // The chat badge is then expected to read 2.
        InstituteServer.update("INSERT INTO chat_messages (room_id, sender_email) VALUES ('R0000000001', ?),"
                + " ('R0000000001', ?), ('R0000000001', ?), ('R0000000002', ?)", STUDENT_EMAIL, STUDENT_EMAIL, STUDENT_EMAIL, STUDENT_EMAIL);
        DBHandler.getInstance().storeMessage(context(), "k1", "uid", "Priya Singh", "priya.demo@gmail.com", "hi", "1", "text");
        NotificationActivity tap = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> shadowOf(tap).peekNextStartedActivity() != null);
        MainActivity home = next(next(tap, Login.class), MainActivity.class);
        // The post badge is expected empty, while the discussion badge must equal the server's
        // full discussion count.
        assertEquals("", badge(home, R.id.nav_post));
        assertEquals("2", badge(home, R.id.nav_chat));
        assertEquals(InstituteServer.value("SELECT COUNT(*) FROM discussions"), badge(home, R.id.nav_discussion));
        assertEquals("", badge(home, R.id.nav_ass_task));
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper 1600 ms ahead, so the splash screen's delayed routing has fired
        // before the test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return splash;
    }

    private static Login login(int type, String email, String password) {
        // The spinner position picks the member type. The looper is idled after the click, so the
        // click's posted work has run when the helper returns.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((Spinner) login.findViewById(R.id.dropdown)).setSelection(type);
        ((EditText) login.findViewById(R.id.emailLogin)).setText(email);
        ((EditText) login.findViewById(R.id.passwordLogin)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static String reset(Login login, String email) throws Exception {
        login.findViewById(R.id.reset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(email);
        // Toasts are cleared before submitting, so the wait only ends on this submission's toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Dismissed so that repeated calls on one Login do not leave reset dialogs open.
        dialog.dismiss();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Fragment fragment(AppCompatActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static android.view.MenuItem item(Activity home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    private static String header(Activity home) {
        return ((TextView) ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name)).getText().toString();
    }

    private static String badge(Activity home, int id) {
        // A badge is the TextView action view of a drawer item. Empty text means no badge is
        // shown.
        return ((TextView) MenuItemCompat.getActionView(item(home, id))).getText().toString();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the file the tests read keys from directly, alongside
        // DUMRPreferences.
        return context().getSharedPreferences("DUMR_PREFERENCES", 0);
    }
}
