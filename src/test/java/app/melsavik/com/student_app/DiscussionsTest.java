/*
 * Runs the discussion screens end to end under Robolectric against the stubbed InstituteServer.
 * Each test seeds rows with SQL, starts a student or teacher home activity, and drives drawer
 * items, sheets, popups and lists with simulated taps. It then checks both the server's tables and
 * the rows on screen, and toasts mark when an asynchronous request has finished. The helpers share
 * one order: wait until the course list is in preferences before anything that shows tag names,
 * fire the drawer item through the activity's listener and idle the main looper, then wait for the
 * current fragment's list to fill and lay it out so its rows exist.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.melsavik.com.student_app.activity.ImagePicker;
import app.melsavik.com.student_app.fragment.DiscussionView;
import app.melsavik.com.student_app.fragment.TagFragment;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import stub.institute.InstituteServer;

public class DiscussionsTest extends AppTestBase {

    @Test
    public void allDiscussionsNewestFirstAuthorHiddenWhenAnonymousLoadMoreRetriedAfterAFailureAndViewCounted() throws Exception {
        // The timestamp is built by appending i to a fixed prefix, so it stays a valid
        // single-digit day only for i up to 9. With the two discussions already on the server this
        // makes 11, one more than a page.
        for (int i = 1; i <= 9; i++)
            ask("N" + i, TEACHER_EMAIL, "New question " + i, "1", "2025-02-0" + i + " 10:00:00");
        FragmentActivity home = startStudent();
        RecyclerView list = open(home, R.id.nav_discussion);
        // 9 added plus 2 existing makes 11 discussions, so exactly one is left for the second
        // page.
        assertEquals(11, list.getAdapter().getItemCount()); // a page of 10 and the footer
        // N9 carries the latest time, so newest-first ordering puts it at row 0; its second text
        // is a relative time.
        assertTrue(texts(row(list, 0)).contains("New question 9"));
        assertTrue(texts(row(list, 0)).get(1).endsWith("ago"));
        // Row 9, the tenth discussion, is an existing anonymous one: its author's name must be
        // replaced by "Anonymous", and its view count is 0.
        assertTrue(texts(row(list, 9)).containsAll(Arrays.asList("Anonymous", "Cell division", "0")));
        assertFalse(texts(row(list, 9)).contains("Priya Singh"));
        // The overflow menu is only offered on the student's own questions, and N1 to N9 belong to
        // the teacher.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.more).getVisibility());
        // With the server down, load more must fail without leaving the refresh spinner running.
        // It must also hide the footer's progress widget, so the same button can be tapped again.
        InstituteServer.down(true);
        ((Button) row(list, 10).findViewById(R.id.load_more)).performClick();
        settle(300);
        assertFalse(((SwipeRefreshLayout) current(home).getView().findViewById(R.id.swipe_refersh)).isRefreshing());
        assertEquals(View.GONE, row(list, 10).findViewById(R.id.widget).getVisibility());
        InstituteServer.down(false);
        ((Button) row(list, 10).findViewById(R.id.load_more)).performClick();
        // After the retry succeeds, the single remaining discussion is inserted before the footer:
        // 10 rows + 1 + footer = 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        layout(list);
        // Row 10 is the student's own question, so unlike the teacher's rows above it, its
        // overflow menu is visible.
        assertTrue(texts(row(list, 10)).containsAll(Arrays.asList("Rahul Verma", "Projectile motion doubt", "1", "1")));
        assertEquals(View.VISIBLE, row(list, 10).findViewById(R.id.more).getVisibility());
        ((Button) row(list, 11).findViewById(R.id.load_more)).performClick();
        // A third page comes back empty, which is reported by toast rather than by a change to the
        // list.
        waitFor(() -> "No more discussions found!".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 10).performClick();
        // Opening a row records one view row for this student. Waiting on that row, rather than on
        // the screen, makes sure the request has landed before the totals are read.
        waitFor(() -> "1".equals(InstituteServer.value("SELECT COUNT(*) FROM discussion_views WHERE discussion_id = 'D0000000001'"
                + " AND user_email = ?", STUDENT_EMAIL)));
        assertTrue(current(home) instanceof DiscussionView);
        // Once the student's view is recorded, the discussion has two view rows in total.
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM discussion_views WHERE discussion_id = 'D0000000001'"));
    }

    @Test
    public void askQuestionWithTwoTagsAnonymouslyAndAPhoto() throws Exception {
        FragmentActivity home = startStudent();
        // The sheet is opened from My discussions so that the new question should then appear in
        // that list.
        open(home, R.id.nav_my_discussion);
        // Passing true picks both course rows, which should be stored as the tag string "1,2".
        Dialog sheet = askSheet(home, "Lens formula", "How is the lens formula derived?", true);
        ((CheckBox) sheet.findViewById(R.id.anonymous)).setChecked(true);
        File photo = photo("ray.png", 4);
        // The add-file button starts ImagePicker. Its first option launches a further activity for
        // result, and the test answers it with the photo's path under SELECTED_PHOTOS.
        sheet.findViewById(R.id.add_file).performClick();
        ImagePicker picker = next(home, ImagePicker.class);
        ListView options = (ListView) picker.findViewById(R.id.media_options_list);
        options.performItemClick(null, 0, 0);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.filenames)).getAdapter().getItemCount());
        sheet.findViewById(R.id.submit).performClick();
        // Waits for both the discussion row and its attachment row, because the file row can be
        // written after the question itself.
        waitFor(() -> InstituteServer.one("SELECT * FROM discussions WHERE title = 'Lens formula'") != null
                && InstituteServer.one("SELECT * FROM discussion_files WHERE discussion_id ="
                + " (SELECT id FROM discussions WHERE title = 'Lens formula')") != null);
        Map<String, Object> row = InstituteServer.one("SELECT * FROM discussions WHERE title = 'Lens formula'");
        // Anonymous is stored as the string "true", and the name comes from the signed-in
        // student's profile rather than from anything typed into the sheet.
        assertEquals(Arrays.asList("How is the lens formula derived?", "1,2", "true", STUDENT_EMAIL, "Rahul Verma"),
                Arrays.asList(row.get("content"), row.get("tag"), row.get("anoynamus"), row.get("user_email"), row.get("user_name")));
        String file = InstituteServer.value("SELECT file FROM discussion_files WHERE discussion_id = ?", row.get("id"));
        // The server stores the upload under uploads/ with a name of its own. Reading that name
        // back and comparing the 4-byte length shows the picked photo arrived intact.
        assertEquals(4, InstituteServer.file("uploads/" + file).length);
        waitFor(() -> "Question added successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads to the student's two questions plus the footer.
        waitFor(() -> list(home).getAdapter().getItemCount() == 3);
    }

    @Test
    public void askRefusesAMissingContentTitleOrCourseWithoutARequest() throws Exception {
        FragmentActivity home = startStudent();
        open(home, R.id.nav_discussion);
        Dialog sheet = askSheet(home, "Only a title", "", false);
        sheet.findViewById(R.id.submit).performClick();
        assertEquals("Content is required", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.title)).setText("");
        ((EditText) sheet.findViewById(R.id.content)).setText("Some content");
        sheet.findViewById(R.id.submit).performClick();
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.title)).setText("A title");
        sheet.findViewById(R.id.submit).performClick();
        assertEquals("Please select a course!", ShadowToast.getTextOfLatestToast());
        // Settling gives any stray request time to land; the count must still be the two
        // discussions that existed before.
        settle(500);
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM discussions"));
    }

    @Test
    public void myDiscussionsOnlyOwnNarrowedByTagAndSearchAndTapOpensTheShownRow() throws Exception {
        // M1 is the student's own, tagged with course 2, while N1 belongs to the teacher and must
        // not appear in My discussions.
        ask("M1", STUDENT_EMAIL, "Enzymes", "2", "2025-02-01 10:00:00");
        ask("N1", TEACHER_EMAIL, "Teacher's question", "1", "2025-02-02 10:00:00");
        FragmentActivity home = startStudent();
        RecyclerView list = open(home, R.id.nav_my_discussion);
        assertEquals(3, list.getAdapter().getItemCount()); // M1, D1 and the footer
        RecyclerView tags = layout((RecyclerView) current(home).getView().findViewById(R.id.tags_recycler));
        // The tag strip fills only after the courses load. Row 2 is the second course, and row 0
        // removes the filter again, as the return to 3 items shows.
        waitFor(() -> tags.getAdapter().getItemCount() == 3);
        layout(tags);
        assertEquals("Medical Entrance", texts(row(tags, 2)).get(0));
        row(tags, 2).performClick();
        // Filtering by course 2 leaves only M1; the filtered list shows no footer.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(layout(list)).contains("Enzymes"));
        row(tags, 0).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) current(home).getView().findViewById(R.id.searchTxt)).setText("velocity");
        assertEquals(1, list.getAdapter().getItemCount());
        row(layout(list), 0).performClick();
        waitFor(() -> current(home) instanceof DiscussionView);
        // Tapping filtered row 0 must open the discussion shown there (D1), not whatever sat at
        // position 0 before filtering.
        assertEquals("D0000000001", DUMRPreferences.getDiscussionId());
    }

    @Test
    public void aCourseTagShowsNoOtherCourseWhoseIdStartsWithItsAndLeftScreensStopListening() throws Exception {
        // Course id 12 starts with "1", so a text match on tag "1" that is too loose would wrongly
        // include M1 under Engineering Entrance.
        InstituteServer.update("INSERT INTO courses (id, branch_id, name) VALUES (12, '1', 'Olympiad')");
        ask("M1", STUDENT_EMAIL, "Olympiad problems", "12", "2025-02-01 10:00:00");
        FragmentActivity home = startStudent();
        RecyclerView list = open(home, R.id.nav_my_discussion);
        Fragment mine = current(home);
        RecyclerView tags = (RecyclerView) mine.getView().findViewById(R.id.tags_recycler);
        // Four tag rows: one more than in the previous test because of the added course.
        waitFor(() -> tags.getAdapter().getItemCount() == 4);
        row(tags, 1).performClick(); // Engineering Entrance, id 1
        // Only D1 carries tag 1 exactly; M1's tag 12 must not match.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(layout(list)).contains("Projectile motion doubt"));
        row(list, 0).performClick();
        waitFor(() -> current(home) instanceof DiscussionView && current(home).getView() != null);
        // Once My discussions is left for the detail screen, it must no longer be subscribed to
        // EventBus events.
        assertFalse(EventBus.getDefault().isRegistered(mine));
        Fragment view = current(home);
        // Tapping D1's first tag opens TagFragment, and the detail fragment must unsubscribe in
        // turn.
        row(layout((RecyclerView) view.getView().findViewById(R.id.tags_recycler)), 0).performClick();
        waitFor(() -> current(home) instanceof TagFragment);
        assertFalse(EventBus.getDefault().isRegistered(view));
        // Going back returns the same DiscussionView instance with a rebuilt view. Its tags must
        // still list only D1's course, not the new course 12.
        home.onBackPressed();
        waitFor(() -> current(home) == view && view.getView() != null);
        assertEquals(Arrays.asList("Engineering Entrance"), texts(layout((RecyclerView) view.getView().findViewById(R.id.tags_recycler))));
    }

    @Test
    public void editOwnQuestionsTitleContentAndTagsThenDeleteIt() throws Exception {
        FragmentActivity home = startStudent();
        RecyclerView list = open(home, R.id.nav_my_discussion);
        // Menu item 0 is edit, and the sheet comes prefilled with the question's current title.
        Dialog sheet = menu(home, list, 0);
        assertEquals("Projectile motion doubt", ((EditText) sheet.findViewById(R.id.title)).getText().toString());
        ((EditText) sheet.findViewById(R.id.title)).setText("Projectile range");
        ((EditText) sheet.findViewById(R.id.content)).setText("When is the range largest?");
        // Picking only course row 1 replaces the tag "1" with "2".
        pickCourses(sheet, 1);
        sheet.findViewById(R.id.submit).performClick();
        waitFor(() -> "Projectile range".equals(InstituteServer.value("SELECT title FROM discussions WHERE id = 'D0000000001'")));
        // The two values are compared in the query's column order, content then tag.
        assertEquals(Arrays.asList("When is the range largest?", "2"), new ArrayList<>(InstituteServer.one(
                "SELECT content, tag FROM discussions WHERE id = 'D0000000001'").values()));
        waitFor(() -> texts(layout(list(home))).contains("Projectile range"));
        // Item 1 is delete, which needs no dialog; completion is signalled by the "Done" toast.
        menu(home, list(home), 1);
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, InstituteServer.one("SELECT id FROM discussions WHERE id = 'D0000000001'"));
        assertFalse(texts(layout(list(home))).contains("Projectile range"));
    }

    @Test
    public void editWithoutChoosingCoursesAgainKeepsTheQuestionsTags() throws Exception {
        // M1 is newer than D1, so it sits at row 0, and it carries both course tags.
        ask("M1", STUDENT_EMAIL, "Enzymes", "1,2", "2025-02-01 10:00:00");
        FragmentActivity home = startStudent();
        RecyclerView list = open(home, R.id.nav_my_discussion);
        // The edit sheet turns the question's tag ids into course names, which needs the courses
        // loaded first.
        waitFor(() -> !DUMRPreferences.getCourses().isEmpty());
        Dialog sheet = menu(home, list, 0);
        RecyclerView tags = layout((RecyclerView) sheet.findViewById(R.id.tag_recyclerview));
        assertEquals(Arrays.asList("Engineering Entrance", "Medical Entrance"), texts(tags));
        ((EditText) sheet.findViewById(R.id.title)).setText("Enzymes and pH");
        sheet.findViewById(R.id.submit).performClick();
        waitFor(() -> "Enzymes and pH".equals(InstituteServer.value("SELECT title FROM discussions WHERE id = 'M1'")));
        // Leaving the course picker untouched must keep the stored "1,2" instead of clearing or
        // replacing it.
        assertEquals("1,2", InstituteServer.value("SELECT tag FROM discussions WHERE id = 'M1'"));
    }

    @Test
    public void openDiscussionShowsItsTextTagsMediaLastCommentsAndSeeAll() throws Exception {
        // Four extra comments on D1 with the same time; together with its existing comment that
        // makes five.
        for (int i = 1; i <= 4; i++)
            InstituteServer.update("INSERT INTO discussion_comments (discussion_id, user_email, comment, time)"
                    + " VALUES ('D0000000001', 'priya.demo@gmail.com', ?, '2025-01-15 10:00:00')", "Answer " + i);
        FragmentActivity home = startStudent();
        View view = openD1(home);
        assertEquals("Rahul Verma", ((TextView) view.findViewById(R.id.name)).getText().toString());
        assertEquals("Total Views : 1", ((TextView) view.findViewById(R.id.total_views)).getText().toString());
        // Title and content are rendered as HTML in WebViews, so their text is read from the last
        // data each loaded.
        assertTrue(shadowOf((WebView) view.findViewById(R.id.title)).getLastLoadData().data.contains("Projectile motion doubt"));
        assertTrue(shadowOf((WebView) view.findViewById(R.id.content)).getLastLoadData().data.contains("horizontal velocity constant"));
        assertEquals(Arrays.asList("Engineering Entrance"), texts(layout((RecyclerView) view.findViewById(R.id.tags_recycler))));
        RecyclerView media = (RecyclerView) view.findViewById(R.id.media_list);
        // D1 already has one attached media item on the server.
        waitFor(() -> media.getAdapter().getItemCount() == 1);
        RecyclerView last = (RecyclerView) view.findViewById(R.id.recycler);
        // The summary list settles at three items, while the full list in the see-all dialog holds
        // all five.
        waitFor(() -> last.getAdapter().getItemCount() == 3);
        // Indices 6 and 7 of the flattened row texts give a commenter's name and that comment,
        // here the last answer added.
        assertEquals(Arrays.asList("Priya Singh", "Answer 4"), texts(layout(last)).subList(6, 8));
        view.findViewById(R.id.see_all).performClick();
        RecyclerView all = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        waitFor(() -> all.getAdapter().getItemCount() == 5);
        assertTrue(texts(layout(all)).containsAll(Arrays.asList("Anita Sharma", "No horizontal force acts on the body,"
                + " so its horizontal velocity does not change.", "Answer 1")));
    }

    @Test
    public void commentWithTextThenWithAPhotoAndEmptyIsRefusedAndATappedPhotoOpensInEitherList() throws Exception {
        // Along with D1's existing comment this makes two before the test adds any, which is why
        // the count later reaches 4.
        InstituteServer.update("INSERT INTO discussion_comments (discussion_id, user_email, comment, time)"
                + " VALUES ('D0000000001', 'priya.demo@gmail.com', 'Same doubt', '2025-01-15 10:00:00')");
        FragmentActivity home = startStudent();
        View view = openD1(home);
        String count = "SELECT COUNT(*) FROM discussion_comments WHERE discussion_id = 'D0000000001'";
        // An empty comment is refused with a toast and nothing is sent.
        view.findViewById(R.id.answer).performClick();
        assertEquals("Please enter some text!", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.comment_input)).setText("Thank you!");
        view.findViewById(R.id.answer).performClick();
        RecyclerView last = (RecyclerView) view.findViewById(R.id.recycler);
        waitFor(() -> last.getAdapter().getItemCount() == 3);
        assertTrue(texts(layout(last)).containsAll(Arrays.asList("Rahul Verma", "Thank you!")));
        File photo = photo("sketch.png", 3);
        view.findViewById(R.id.add_file).performClick();
        // The add-file button starts an activity for result from the home activity. The result
        // carries the photo's file URI, and the screen then shows a media preview cell.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.media_cell).getVisibility());
        ((EditText) view.findViewById(R.id.comment_input)).setText("My sketch");
        view.findViewById(R.id.answer).performClick();
        waitFor(() -> texts(layout(last)).contains("My sketch"));
        // 2 existing + "Thank you!" + "My sketch" = 4.
        assertEquals("4", InstituteServer.value(count));
        String media = InstituteServer.value("SELECT media FROM discussion_comments WHERE comment = 'My sketch'");
        assertEquals(3, InstituteServer.file("uploads/" + media).length);
        // The preview is hidden after sending, so the next comment does not carry the same photo.
        assertEquals(View.GONE, view.findViewById(R.id.media_cell).getVisibility());

        // Tapping a comment's photo shows its stored file name in a toast, both in the summary
        // list and in the see-all list.
        row(last, 2).findViewById(R.id.media).performClick();
        assertEquals(media, ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.see_all).performClick();
        RecyclerView all = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        waitFor(() -> all.getAdapter().getItemCount() == 4);
        // Clearing toasts first makes sure the next assertion reads a toast raised by the see-all
        // list, not the earlier one.
        ShadowToast.reset();
        row(layout(all), 3).findViewById(R.id.media).performClick();
        assertEquals(media, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoCommentSentJustBeforeGoingBackIsStillPosted() throws Exception {
        FragmentActivity home = startStudent();
        View view = openD1(home);
        view.findViewById(R.id.add_file).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("late.png", 2))));
        ((EditText) view.findViewById(R.id.comment_input)).setText("Sent while leaving");
        view.findViewById(R.id.answer).performClick();
        home.onBackPressed();
        waitFor(() -> "Comment added".equals(ShadowToast.getTextOfLatestToast()));
        // Settling after the toast checks that the comment was stored exactly once.
        settle(300);
        assertEquals("1", InstituteServer.value("SELECT COUNT(*) FROM discussion_comments WHERE comment = 'Sent while leaving'"));
    }

    @Test
    public void tappingATagListsTheDiscussionsCarryingIt() throws Exception {
        // T1 lists tag 1 second, so matching must work on each id in the list, not just the first.
        ask("T1", TEACHER_EMAIL, "Vectors and cells", "2,1", "2025-02-01 10:00:00");
        FragmentActivity home = startStudent();
        View view = openD1(home);
        row(layout((RecyclerView) view.findViewById(R.id.tags_recycler)), 0).performClick();
        waitFor(() -> current(home) instanceof TagFragment);
        RecyclerView list = list(home);
        // Two discussions carry course 1, D1 and T1, and this list shows no footer.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).containsAll(Arrays.asList("Vectors and cells", "Projectile motion doubt")));
    }

    @Test
    public void teacherDrawerOpensAllAndOwnDiscussionsOnTheirItems() throws Exception {
        ask("N1", TEACHER_EMAIL, "Teacher's question", "1", "2025-02-02 10:00:00");
        FragmentActivity home = startTeacher();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The teacher sees 3 discussions plus the footer, and only N1 plus the footer under their
        // own. Each drawer item becomes the checked one.
        assertEquals(4, open(home, R.id.nav_discussion).getAdapter().getItemCount());
        assertTrue(nav.getMenu().findItem(R.id.nav_discussion).isChecked());
        assertEquals(2, open(home, R.id.nav_my_discussion).getAdapter().getItemCount());
        assertTrue(nav.getMenu().findItem(R.id.nav_my_discussion).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    private static void ask(String id, String email, String title, String tag, String time) {
        // Inserts a discussion in branch 1 with a fixed author name, the given email as owner and
        // the content "About " plus the title. The tag is a comma-separated list of course ids.
        InstituteServer.update("INSERT INTO discussions (id, branch_id, user_email, user_name, title, content, tag, time)"
                + " VALUES (?, '1', ?, 'Anita Sharma', ?, ?, ?, ?)", id, email, title, "About " + title, tag, time);
    }


    /** A picked photo: a file of that many bytes on external storage. */
    private static File photo(String name, int bytes) throws Exception {
        // Writes the photo to external storage, where a picked photo would come from.
        File photo = new File(Environment.getExternalStorageDirectory(), name);
        // The storage directory may not exist yet in the test environment, so it is created before
        // writing.
        photo.getParentFile().mkdirs();
        // The content is all zero bytes; tests only compare the uploaded length with this count.
        Files.write(photo.toPath(), new byte[bytes]);
        return photo;
    }

    /** Opens D1 from My discussions, once the courses (the tag names) are in. */
    private static View openD1(FragmentActivity home) throws Exception {
        RecyclerView list = open(home, R.id.nav_my_discussion);
        waitFor(() -> !DUMRPreferences.getCourses().isEmpty());
        // Row 0 is D1 only while the student has no newer question of their own, which holds in
        // every test that calls this.
        row(list, 0).performClick();
        waitFor(() -> current(home) instanceof DiscussionView && current(home).getView() != null);
        return current(home).getView();
    }

    /** Opens the ask sheet from the screen's button, fills it and picks both courses as tags if asked. */
    private static Dialog askSheet(FragmentActivity home, String title, String content, boolean courses) throws Exception {
        waitFor(() -> !DUMRPreferences.getCourses().isEmpty());
        // The ask button belongs to the current fragment's view. The sheet it opens is then the
        // latest dialog.
        current(home).getView().findViewById(R.id.ask).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.title)).setText(title);
        ((EditText) sheet.findViewById(R.id.content)).setText(content);
        if (courses)
            pickCourses(sheet, 0, 1);
        return sheet;
    }

    /**
     * Opens the course picker from the sheet, taps each listed row, then confirms. Row 0 maps to
     * course 1 and row 1 to course 2, as the stored tags "1,2" and "2" show.
     */
    private static void pickCourses(Dialog sheet, int... rows) {
        sheet.findViewById(R.id.spinner_course).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView courses = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        for (int r : rows)
            row(layout(courses), r).performClick();
        dialog.findViewById(R.id.submit).performClick();
    }

    /** Taps the row's menu and its item (0 edit, 1 delete); returns the latest dialog. */
    private static Dialog menu(FragmentActivity home, RecyclerView list, int item) {
        // Always uses row 0's overflow button, whatever the list holds.
        row(list, 0).findViewById(R.id.more).performClick();
        // Idling the main looper lets the popup be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Walks down first children from the popup's content until it reaches the ListView holding
        // the menu items.
        while (!(v instanceof ListView))
            v = ((ViewGroup) v).getChildAt(0);
        ((ListView) v).performItemClick(null, item, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView open(FragmentActivity home, int item) throws Exception {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return list(home);
    }

    private static RecyclerView list(FragmentActivity home) throws Exception {
        // Waits for a fragment with a view, then for a non-empty adapter, then lays out the list
        // so that its rows can be read.
        waitFor(() -> current(home) != null && current(home).getView() != null);
        RecyclerView list = (RecyclerView) current(home).getView().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return layout(list);
    }
}
