/*
 * Drives the home screen's posts feed from start to finish under Robolectric, against the
 * InstituteServer stub. Each test seeds or reads rows with SQL on the stub, starts the app as a
 * student or a teacher, and clicks through the feed, the compose and edit sheets and the row
 * menus. It then checks both the views and the stored rows. Server calls are asynchronous, so
 * results are awaited with waitFor or settle rather than assumed done after a click. The helpers
 * chain together: feed waits for a filled adapter, rowWith finds a post by its text, menu picks a
 * row's popup item, and post and pick drive the sheet and the media chooser with files written by
 * media.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.VideoViewActivity;
import app.melsavik.com.student_app.fragment.DiscussionView;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import stub.institute.InstituteServer;

public class PostsTest extends AppTestBase {
    /**
     * Text of the student's own seeded post, which the queries below address as P0000000002.
     */
    private static final String OWN = "Does anyone have the notes of the last physics class?";
    /**
     * Text of the teacher's seeded post P0000000001, which already carries a file and is already
     * liked by the student.
     */
    private static final String WELCOME = "Welcome to the new session! Classes start on Monday.";

    @Test
    public void feedShowsTheBranchPostsAPageAtATime() throws Exception {
        // Nine extra posts go to branch 1 and one (i = 10) goes to branch 2, which the feed must
        // leave out. The expression i % 9 + 1 gives each post a day digit from 1 to 9, and i = 9
        // gets 1. That makes Old post 9 the oldest branch-1 post and the only one pushed onto the
        // second page.
        for (int i = 1; i <= 10; i++)
            InstituteServer.update("INSERT INTO posts (post_id, branch_id, user_email, user_name, description, time)"
                    + " VALUES (?, ?, 'priya.demo@gmail.com', 'Priya Singh', ?, ?)", "X" + i, i == 10 ? "2" : "1", "Old post " + i, "2024-12-0" + (i % 9 + 1) + " 10:00:00");
        // The two seeded posts plus nine old ones make eleven branch-1 posts, so a first page of
        // ten leaves exactly one for load more.
        Activity home = startTeacher();
        RecyclerView feed = feed(home);
        List<String> first = texts(row(feed, 0));
        // Besides the author and the text, the row shows two counter values as separate text
        // views.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("Rahul Verma", OWN, "0", "1")));
        // Index 1 of the row's texts is the relative post time.
        assertTrue(first.get(1), first.get(1).endsWith("ago"));
        assertTrue(texts(row(feed, 1)).containsAll(Arrays.asList("Anita Sharma", WELCOME, "2", "1")));
        assertEquals(11, feed.getAdapter().getItemCount()); // 10 posts and the "load more" footer
        // After loading, the footer moves from position 10 to 11, and the eleventh post, Old post
        // 9, fills position 10.
        row(feed, 10).findViewById(R.id.load_more).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() == 12);
        assertTrue(texts(row(feed(home), 10)).contains("Old post 9"));
        row(feed(home), 11).findViewById(R.id.load_more).performClick();
        // A further page comes back empty, so only a toast appears and the item count stays at 12.
        waitFor(() -> "No posts found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, feed.getAdapter().getItemCount());
    }

    @Test
    public void textPostIsAddedAndAnEmptyOneRefused() throws Exception {
        Activity home = startStudent();
        feed(home);
        home.findViewById(R.id.fab).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Submitting an empty sheet must show the error inside the sheet and must not create a
        // post; the two seeded posts remain the only rows.
        sheet.findViewById(R.id.submit).performClick();
        settle(300);
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("Title is required"));
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM posts"));
        ((EditText) sheet.findViewById(R.id.content)).setText("Physics test moved to Friday");
        sheet.findViewById(R.id.submit).performClick();
        waitFor(() -> !sheet.isShowing());
        Map<String, Object> post = InstituteServer.one("SELECT * FROM posts WHERE description = 'Physics test moved to Friday'");
        // A text-only post is stored with an empty file name and file_type 0, under the poster's
        // branch and display name.
        assertEquals(Arrays.asList(STUDENT_EMAIL, "1", "Rahul Verma", "", "0"), Arrays.asList(post.get("user_email"),
                post.get("branch_id"), post.get("user_name"), post.get("file"), post.get("file_type")));
        assertTrue(texts(row(feed(home), 0)).contains("Physics test moved to Friday"));
    }

    @Test
    public void photoAndVideoPostsAreUploadedAndShown() throws Exception {
        Activity home = startTeacher();
        feed(home);
        // Option 0 of the picker chooses a photo; the stored file_type becomes 1, and the uploaded
        // file must match the picked bytes exactly.
        post(home, "Lab photo", 0, media("lab.png"));
        Map<String, Object> photo = InstituteServer.one("SELECT file, file_type FROM posts WHERE description = 'Lab photo'");
        assertEquals("1", photo.get("file_type"));
        assertTrue(Arrays.equals(MEDIA, InstituteServer.file("uploads/" + photo.get("file"))));
        ImageView preview = (ImageView) rowWith(feed(home), "Lab photo").findViewById(R.id.preview);
        // A resource id of -1 means the drawable was not built from an app resource, so the
        // preview holds the downloaded bitmap rather than a placeholder.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable && shadowOf(preview.getDrawable()).getCreatedFromResId() == -1);

        // Option 1 chooses a video; it is stored as file_type 2, and the row shows its video
        // marker.
        post(home, "Lecture video", 1, media("lecture.mp4"));
        assertEquals("2", InstituteServer.value("SELECT file_type FROM posts WHERE description = 'Lecture video'"));
        assertEquals(View.VISIBLE, rowWith(feed(home), "Lecture video").findViewById(R.id.video).getVisibility());
    }

    @Test
    public void ownPostIsEditedWithTextAndANewPhoto() throws Exception {
        Activity home = startStudent();
        RecyclerView feed = feed(home);
        // The student may not edit the teacher's post, so that row's menu button is hidden.
        assertEquals(View.INVISIBLE, rowWith(feed, WELCOME).findViewById(R.id.more).getVisibility());
        Dialog sheet = menu(rowWith(feed, OWN), "Edit");
        assertEquals("Update Post", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        assertEquals(OWN, ((EditText) sheet.findViewById(R.id.content)).getText().toString());
        ((EditText) sheet.findViewById(R.id.content)).setText("Who has the physics notes?");
        sheet.findViewById(R.id.submit).performClick();
        waitFor(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
        // A text edit keeps the same post id and only changes its description on the server.
        assertEquals("Who has the physics notes?", InstituteServer.value("SELECT description FROM posts WHERE post_id = 'P0000000002'"));

        sheet = menu(rowWith(feed(home), "Who has the physics notes?"), "Edit");
        // The second edit adds a photo to the post, which until now has been text only.
        pick(home, sheet, 0, media("notes.jpg"));
        sheet.findViewById(R.id.submit).performClick();
        Dialog edit = sheet;
        waitFor(() -> !edit.isShowing());
        Map<String, Object> post = InstituteServer.one("SELECT file, file_type FROM posts WHERE post_id = 'P0000000002'");
        assertEquals("1", post.get("file_type"));
        assertTrue(Arrays.equals(MEDIA, InstituteServer.file("uploads/" + post.get("file"))));
    }

    @Test
    public void removingThePhotoInAnEditLeavesATextPost() throws Exception {
        Activity home = startTeacher();
        Dialog sheet = menu(rowWith(feed(home), WELCOME), "Edit");
        // The post already has a file, so the add-file button is hidden until the preview is
        // tapped to drop that file.
        assertEquals(View.GONE, sheet.findViewById(R.id.add_file).getVisibility());
        sheet.findViewById(R.id.preview).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.add_file).getVisibility());
        sheet.findViewById(R.id.submit).performClick();
        waitFor(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("", "0"), Arrays.asList(InstituteServer.one(
                "SELECT file, file_type FROM posts WHERE post_id = 'P0000000001'").values().toArray()));
        // After the edit the row no longer shows any preview.
        assertEquals(View.GONE, rowWith(feed(home), WELCOME).findViewById(R.id.preview).getVisibility());
    }

    @Test
    public void ownPostIsDeleted() throws Exception {
        Activity home = startStudent();
        RecyclerView feed = feed(home);
        // Delete needs no sheet; the row menu item deletes the post straight away.
        menu(rowWith(feed, OWN), "Delete");
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(InstituteServer.value("SELECT post_id FROM posts WHERE post_id = 'P0000000002'"));
        // The post's comments are removed along with the post.
        assertEquals("0", InstituteServer.value("SELECT COUNT(*) FROM post_comments WHERE post_id = 'P0000000002'"));
        // One remaining post plus the load-more footer.
        assertEquals(2, feed.getAdapter().getItemCount());
        assertTrue(texts(row(feed(home), 0)).contains(WELCOME));
    }

    @Test
    public void likeAndUnlikeFollowTheServer() throws Exception {
        Activity home = startStudent();
        RecyclerView feed = feed(home);
        // The tag records which like icon a row shows: full means liked by the current user,
        // outline means not liked.
        assertEquals("full", rowWith(feed, WELCOME).findViewById(R.id.view_like).getTag());
        ImageView like = (ImageView) rowWith(feed, OWN).findViewById(R.id.view_like);
        TextView counter = (TextView) rowWith(feed, OWN).findViewById(R.id.text_like_counter);
        assertEquals("outline", like.getTag());
        like.performClick();
        // The counter and icon change only after the server answers, so the test waits for the
        // counter.
        waitFor(() -> "1".equals(counter.getText().toString()));
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("1", likes());
        like.performClick();
        waitFor(() -> "0".equals(counter.getText().toString()));
        assertEquals(R.drawable.ic_like_outline, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("0", likes());
    }

    @Test
    public void aSecondLikeOfTheSameUserIsRefused() throws Exception {
        Activity home = startStudent();
        RecyclerView feed = feed(home);
        // The like is inserted behind the app's back, so the row still shows outline while the
        // server already holds this user's like.
        InstituteServer.update("INSERT INTO post_likes (post_id, user_email) VALUES ('P0000000002', ?)", STUDENT_EMAIL);
        ImageView like = (ImageView) rowWith(feed, OWN).findViewById(R.id.view_like);
        like.performClick();
        // No waitFor here: the server refuses the duplicate, so nothing should change, and a fixed
        // pause gives that refusal time to arrive.
        settle(500);
        assertEquals("outline", like.getTag());
        assertEquals("0", ((TextView) rowWith(feed, OWN).findViewById(R.id.text_like_counter)).getText().toString());
        assertEquals("1", likes());
    }

    @Test
    public void commentsAreListedAndAdded() throws Exception {
        Activity home = startStudent();
        rowWith(feed(home), OWN).findViewById(R.id.comment_parent).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) sheet.findViewById(R.id.recyclerview);
        // The post has one seeded comment, which loads asynchronously after the sheet opens.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("Priya Singh", "I will share them tonight.")));
        sheet.findViewById(R.id.send).performClick();
        // The empty-text check runs locally, so the toast is already there with no wait.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.commentInput)).setText("Thanks Priya!");
        sheet.findViewById(R.id.send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("Rahul Verma", "Thanks Priya!")));
        // The new comment is stored under the signed-in student's email.
        assertEquals(STUDENT_EMAIL, InstituteServer.value("SELECT user_email FROM post_comments WHERE comment = 'Thanks Priya!'"));
    }

    @Test
    public void tappingAVideoPostPlaysIt() throws Exception {
        // A teacher's video post (file_type 2) in the student's branch, with its file placed on
        // the stub so the player has a URL to open.
        InstituteServer.update("INSERT INTO posts (post_id, branch_id, user_email, user_name, description, file, file_type, time)"
                + " VALUES ('V1', '1', ?, 'Anita Sharma', 'Lens demo', 'lens.mp4', '2', '2025-01-20 10:00:00')", TEACHER_EMAIL);
        InstituteServer.putFile("uploads/lens.mp4", MEDIA);
        Activity home = startStudent();
        View row = rowWith(feed(home), "Lens demo");
        assertEquals(View.VISIBLE, row.findViewById(R.id.video).getVisibility());
        // Tapping the preview of a video row starts the player activity instead of showing the
        // image.
        row.findViewById(R.id.preview).performClick();
        VideoViewActivity player = next(home, VideoViewActivity.class);
        String url = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString();
        assertTrue(url, url.endsWith("/uploads/lens.mp4"));
    }

    @Test
    public void anUploadWithNoAnswerFromTheServerKeepsTheSheet() throws Exception {
        Activity home = startStudent();
        home.findViewById(R.id.fab).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.content)).setText("Offline post");
        // This value is restored in the finally block so later tests reach the stub again.
        String proxy = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // nothing listens there: no answer comes
        try {
            // Three uploads are tried while offline: a new text post, the same sheet with a photo,
            // and an edit with a photo. None may close its sheet or add a row.
            sheet.findViewById(R.id.submit).performClick();
            settle(1000);
            pick(home, sheet, 0, media("offline.png"));
            sheet.findViewById(R.id.submit).performClick();
            settle(1000);
            Dialog edit = menu(rowWith(feed(home), OWN), "Edit");
            pick(home, edit, 0, media("offline.png"));
            edit.findViewById(R.id.submit).performClick();
            settle(1000);
            assertTrue(edit.isShowing());
        } finally {
            System.setProperty("https.proxyPort", proxy);
        }
        // Checked after the proxy is restored: no post reached the server.
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM posts"));
    }

    @Test
    public void feedReloadedOnReturnScrollsAndTheLeftScreenGetsNoEvents() throws Exception {
        // Eight extra branch-1 posts make ten posts in all, exactly one page.
        for (int i = 1; i <= 8; i++)
            InstituteServer.update("INSERT INTO posts (post_id, branch_id, user_email, user_name, description, time)"
                    + " VALUES (?, '1', 'priya.demo@gmail.com', 'Priya Singh', ?, '2024-12-01 10:00:00')", "X" + i, "Old post " + i);
        validatedStudent();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView feed = feed(app.get());
        // Gives the list a real size so that it lays out rows and scrollBy can actually move it.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1000, 500);
        app.pause().stop().restart().start().resume(); // back to the app: the feed loads again
        feed.scrollBy(0, 3000);
        // Ten posts plus the footer: the reload on return must replace the list, not append to it.
        waitFor(() -> feed.getAdapter().getItemCount() == 11);
        assertTrue(texts(row(feed, 0)).contains(OWN));

        Fragment posts = current(app.get());
        ((NavigationView.OnNavigationItemSelectedListener) app.get()).onNavigationItemSelected(
                ((NavigationView) app.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_discussion));
        settle(300);
        // The feed fragment that was left must have unregistered from the EventBus, so it no
        // longer receives events.
        assertFalse(EventBus.getDefault().isRegistered(posts));
    }

    @Test
    public void aLikeThatFailsToReachTheServerIsNotShown() throws Exception {
        Activity home = startStudent();
        RecyclerView feed = feed(home);
        // While the stub is down, neither a like nor an unlike can reach the server.
        InstituteServer.down(true);
        ImageView like = (ImageView) rowWith(feed, OWN).findViewById(R.id.view_like);
        like.performClick();
        ImageView unlike = (ImageView) rowWith(feed, WELCOME).findViewById(R.id.view_like);
        unlike.performClick();
        settle(500);
        // Both rows keep the icon and tag they had before the clicks.
        assertEquals(Arrays.asList("outline", "full"), Arrays.asList(like.getTag(), unlike.getTag()));
        assertEquals(R.drawable.ic_like_outline, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_like, shadowOf(unlike.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void discussionMediaWithAnUnknownTypeIsShownAsAnImage() throws Exception {
        // A second file with no extension is added to the seeded discussion, which then lists two
        // media items.
        InstituteServer.update("INSERT INTO discussion_files (discussion_id, file) VALUES ('D0000000001', 'scan')");
        FragmentActivity home = startStudent();
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(
                ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_discussion));
        // The discussion list depends on the saved courses, so the test waits for them and for the
        // fragment's view.
        waitFor(() -> !DUMRPreferences.getCourses().isEmpty() && current(home).getView() != null);
        RecyclerView list = (RecyclerView) current(home).getView().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        waitFor(() -> current(home) instanceof DiscussionView && current(home).getView() != null);
        RecyclerView media = (RecyclerView) current(home).getView().findViewById(R.id.media_list);
        waitFor(() -> media.getAdapter().getItemCount() == 2);
        assertEquals(layout(media).getAdapter().getItemViewType(0), media.getAdapter().getItemViewType(1)); // as the .png: an image
    }

    // ------------------------------------------------------------------ helpers

    private static final byte[] MEDIA = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwD9wKAAIYAUbjA7okAAAAAElFTkSuQmCC");

    /**
     * Counts the likes stored for the student's own post.
     */
    private static String likes() {
        return InstituteServer.value("SELECT COUNT(*) FROM post_likes WHERE post_id = 'P0000000002'");
    }

    /**
     * Writes MEDIA under the given name in external storage, creating the directory first, and
     * returns the file so the chooser result can point at it.
     */
    private static File media(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(MEDIA);
        }
        return file;
    }

    /** Adds a post with a file picked through the home screen's picker (option 0 photo, 1 video). */
    private static void post(Activity home, String text, int option, File file) throws Exception {
        home.findViewById(R.id.fab).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(home, sheet, option, file);
        ((EditText) sheet.findViewById(R.id.content)).setText(text);
        sheet.findViewById(R.id.submit).performClick();
        // The sheet closes only after a successful upload, so this also waits for the server.
        waitFor(() -> !sheet.isShowing());
    }

    /**
     * Tapping add file opens a second dialog listing the media options. The option index serves as
     * both position and id. The chooser intent the activity started is then answered with
     * RESULT_OK and the file's URI. The status text confirms that the sheet accepted the file.
     */
    private static void pick(Activity home, Dialog sheet, int option, File file) {
        sheet.findViewById(R.id.add_file).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.media_options_list);
        options.performItemClick(null, option, option);
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("Click on the preview to remove selected media", ((TextView) sheet.findViewById(R.id.text_status)).getText().toString());
    }

    /** Opens the row's "more" menu, picks the item, returns the latest dialog. */
    private static Dialog menu(View row, String item) throws Exception {
        row.findViewById(R.id.more).performClick();
        // The popup menu is a window rather than a Dialog, so the view roots are read from
        // WindowManagerGlobal, and the last root is the newest window.
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        ListView list = find(roots.get(roots.size() - 1), ListView.class);
        // Every item whose title matches is clicked. For Delete, no new dialog opens, so the
        // returned dialog is whatever was latest before.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(item))
                list.performItemClick(null, i, i);
        settle(100);
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView feed(Activity home) throws Exception {
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.recyclerview);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // Waits until the adapter exists and has at least one item, since the feed loads
        // asynchronously.
        return layout(feed);
    }

    /**
     * Returns the first row whose texts contain the given text, and fails the test if no row does.
     */
    private static View rowWith(RecyclerView feed, String text) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++)
            if (texts(row(feed, i)).contains(text))
                return row(feed, i);
        throw new AssertionError("no post " + text);
    }
}
