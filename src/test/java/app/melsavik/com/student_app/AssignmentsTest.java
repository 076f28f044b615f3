/*
 * Robolectric tests of the assignment screens, run against the InstituteServer, whose data the
 * base class resets before each test. Each test seeds or changes rows with InstituteServer.update,
 * starts a signed-in student or teacher home, and opens a drawer item through open or list. It
 * then drives taps and dialogs, and uses waitFor to idle the main looper until the Volley replies
 * have been shown. Checks read the lists through titles and row, the latest toast, the text on
 * screen, and the server's tables through InstituteServer.value and file.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.fragment.AssignedFilter;
import app.melsavik.com.student_app.fragment.AssignedTask;
import app.melsavik.com.student_app.fragment.TaskDetails;
import app.melsavik.com.student_app.fragment.TeacherTask;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import stub.institute.InstituteServer;

public class AssignmentsTest extends AppTestBase {
    private static final String KINEMATICS = "Kinematics worksheet";
    private static final String QUADRATIC = "Quadratic equations";

    /**
     * The first page holds 10 tasks plus a "load more" footer at position 10. The student sees 12
     * tasks: 10 old ones, Kinematics and Quadratic. The B103 task is left out, so the count is 12.
     * The second page adds Old task 2 and Old task 1, giving 12 rows plus the footer, 13 in all. A
     * third load brings nothing, so the count stays at 13.
     */
    @Test
    public void studentListsHisBatchesTasksNewestFirstAPageAtATimeAndNarrowsByBatch() throws Exception {
        InstituteServer.update("INSERT INTO batch_members (batch_id, student_email) VALUES ('B102', ?)", STUDENT_EMAIL);
        // The dates run from 2024-12-11 to 2024-12-20, so every old task sorts after the two
        // seeded tasks, and Old task 10 is the newest of them.
        for (int i = 1; i <= 10; i++)
            task("O" + i, "B101", "Old task " + i, "2024-12-" + (10 + i) + " 08:00:00");
        task("N1", "B103", "Not his batch", "2025-02-01 08:00:00");
        Activity home = startStudent();
        RecyclerView list = list(home, R.id.nav_ass_task);
        List<String> titles = titles(list);
        // Newest first: both seeded tasks come before the December ones.
        assertEquals(Arrays.asList(QUADRATIC, KINEMATICS, "Old task 10", "Old task 9"), titles.subList(0, 4));
        assertEquals(10, titles.size());
        assertEquals(12, DUMRPreferences.getAssignmentCount());
        row(list, 10).findViewById(R.id.load_more).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Old task 1", titles(list).get(11));
        row(list, 12).findViewById(R.id.load_more).performClick();
        waitFor(() -> "No Assignment found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getAdapter().getItemCount());

        RecyclerView strip = (RecyclerView) home.findViewById(R.id.batch_recycler);
        // The strip's position 0 is "All", and each batch follows in the order shown.
        assertEquals(Arrays.asList("All", "JEE Physics Morning", "JEE Maths Evening"), texts(layout(strip)));
        batch(strip, 2);
        // Position 2 is the batch that holds only Quadratic.
        assertEquals(Arrays.asList(QUADRATIC), titles(list));
        batch(strip, 0);
        assertEquals(13, list.getAdapter().getItemCount());
        batch(strip, 1);
        // Position 1 has the 10 old tasks plus Kinematics, so 11 titles, the footer left out.
        assertEquals(11, titles(list).size());
        // Under that batch row 0 is Kinematics, the newest of its tasks, and tapping it stores its
        // id in the preferences.
        row(list, 0).performClick();
        TaskDetails details = shown(home, TaskDetails.class);
        assertEquals(KINEMATICS, text(details, R.id.txt_sub));
        assertEquals("T0000000001", DUMRPreferences.getTaskId());
    }

    @Test
    public void aBatchShowsNoTasksOfABatchWhoseIdStartsWithItsOwn() throws Exception {
        // B10 is a prefix of B101, so a match on the id's start would wrongly pull in Kinematics
        // and the old tasks.
        InstituteServer.update("INSERT INTO batches (id, branch_id, name, course_id, subcourse_id, subject_id, teacher_email)"
                + " VALUES ('B10', '1', 'JEE Chemistry', 1, 1, 1, ?)", TEACHER_EMAIL);
        InstituteServer.update("INSERT INTO batch_members (batch_id, student_email) VALUES ('B10', ?)", STUDENT_EMAIL);
        Activity home = startStudent();
        RecyclerView list = list(home, R.id.nav_ass_task);
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.batch_recycler);
        waitFor(() -> texts(layout(strip)).contains("JEE Chemistry"));
        batch(strip, texts(layout(strip)).indexOf("JEE Chemistry")); // B101's tasks are not B10's
        assertEquals(Arrays.asList(), titles(list));
    }

    @Test
    public void filterListsTheChosenDaysTasksAndAsksForADateFirst() throws Exception {
        Activity home = startStudent();
        list(home, R.id.nav_ass_task);
        find(home.findViewById(R.id.filterIcon), ImageButton.class).performClick();
        AssignedFilter filter = shown(home, AssignedFilter.class);
        // With no date picked, Show only toasts and sends no request.
        home.findViewById(R.id.show).performClick();
        assertEquals("Select a date", ShadowToast.getTextOfLatestToast());

        pickDay(home, 16);
        // The label uses the default locale's short date form, month/day/two-digit year.
        assertEquals("Selected Date - 1/16/25", text(filter, R.id.select_date));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler);
        home.findViewById(R.id.show).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(KINEMATICS), titles(list));

        // Day 17 holds a task only of a batch the student is not in, so the reply is empty and the
        // no-data view shows.
        pickDay(home, 17); // the day of a task of a batch he is not in
        home.findViewById(R.id.show).performClick();
        waitFor(() -> home.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, layout(list).getChildCount());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void filterFindsTheDaysTasksWhateverTheDevicesDateFormat() throws Exception {
        Activity home = startStudent();
        list(home, R.id.nav_ass_task);
        find(home.findViewById(R.id.filterIcon), ImageButton.class).performClick();
        shown(home, AssignedFilter.class);
        pickDay(home, 16);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler);
        home.findViewById(R.id.show).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(KINEMATICS), titles(list));
    }

    @Test
    public void refreshingToAnEmptyListShowsNoTasks() throws Exception {
        Activity home = startStudent();
        RecyclerView list = list(home, R.id.nav_ass_task);
        // A batch is picked first, so the refresh runs for that batch's list and not for All.
        batch((RecyclerView) home.findViewById(R.id.batch_recycler), 1);
        InstituteServer.update("DELETE FROM assignment_files");
        InstituteServer.update("DELETE FROM assignments");
        // The refresh listener is a private field, so reflection takes it and calls onRefresh as a
        // swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_refersh))).onRefresh();
        waitFor(() -> "No Assignment found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void detailsShowTheTaskAndATappedAttachmentIsDownloaded() throws Exception {
        Activity home = startStudent();
        RecyclerView list = list(home, R.id.nav_ass_task);
        // The row's file count comes from the one seeded attachment of Kinematics.
        assertTrue(texts(row(list, 0)).contains("Files : 1"));
        row(list, 0).performClick();
        TaskDetails details = shown(home, TaskDetails.class);
        assertEquals(Arrays.asList(KINEMATICS, "Solve questions 1 to 20 of the attached sheet.", "Anita Sharma", "2025-01-16 08:00:00"),
                Arrays.asList(text(details, R.id.txt_sub), text(details, R.id.txt_bod), text(details, R.id.name), text(details, R.id.date)));
        // A student gets no delete icon on the details.
        assertEquals(View.GONE, home.findViewById(R.id.del_img).getVisibility());
        RecyclerView files = (RecyclerView) home.findViewById(R.id.media_list);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("kinematics_sheet.pdf"), texts(layout(files)));

        row(files, 0).performClick();
        // The download lands under the PRAGYA folder of external storage, and its bytes must match
        // the server's upload.
        File saved = new File(Environment.getExternalStorageDirectory(), "PRAGYA/kinematics_sheet.pdf");
        waitFor(() -> "Download completed!".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(InstituteServer.file("uploads/kinematics_sheet.pdf"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void teacherAssignsATaskWithAFileThatBothListsShow() throws Exception {
        // The student joins B102 so that the new task, assigned to B102, later shows in his own
        // list.
        InstituteServer.update("INSERT INTO batch_members (batch_id, student_email) VALUES ('B102', ?)", STUDENT_EMAIL);
        Activity teacher = startTeacher();
        list(teacher, R.id.nav_ass_task);
        teacher.findViewById(R.id.fab).performClick();
        shown(teacher, TeacherTask.class);
        Spinner batches = (Spinner) teacher.findViewById(R.id.batch_dropdown);
        // Three entries, and the check at 447 shows that position 1 is B102.
        waitFor(() -> batches.getCount() == 3);
        batches.setSelection(1);
        ((EditText) teacher.findViewById(R.id.title)).setText("Vectors");
        ((EditText) teacher.findViewById(R.id.content)).setText("Read chapter 3.");
        // The file is written to external storage so that the chosen Uri points at real bytes to
        // upload.
        File sheet = new File(Environment.getExternalStorageDirectory(), "Documents/vectors.pdf");
        sheet.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sheet)) {
            out.write("vector sheet".getBytes("UTF-8"));
        }
        teacher.findViewById(R.id.add_file).performClick();
        // Add file starts a chooser for a result, and the result carries the file's Uri as if the
        // user had picked it.
        ShadowActivity.IntentForResult chooser = shadowOf(teacher).getNextStartedActivityForResult();
        shadowOf(teacher).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        assertEquals("vectors.pdf", text(current(teacher), R.id.file_name));
        teacher.findViewById(R.id.submit).performClick();

        waitFor(() -> current(teacher) instanceof AssignedTask);
        // Item 0 reads the list the submit returned to, without opening the drawer again.
        RecyclerView list = list(teacher, 0);
        assertEquals(Arrays.asList("Vectors", QUADRATIC, KINEMATICS), titles(list));
        assertTrue(texts(row(list, 0)).contains("Files : 1"));
        // The new task's id is read back to find its file row and compare the uploaded bytes.
        String id = InstituteServer.value("SELECT id FROM assignments WHERE title = 'Vectors' AND batch_id = 'B102'");
        assertArrayEquals("vector sheet".getBytes("UTF-8"), InstituteServer.file("uploads/" + InstituteServer.value(
                "SELECT file FROM assignment_files WHERE assignment_id = ?", id)));

        // Logging out clears the teacher's preferences before the student home starts on the same
        // server data.
        DUMRPreferences.logout();
        assertEquals("Vectors", titles(list(startStudent(), R.id.nav_ass_task)).get(0));
    }

    @Test
    public void teacherDeletesATaskFromItsDetails() throws Exception {
        Activity teacher = startTeacher();
        RecyclerView list = list(teacher, R.id.nav_ass_task);
        // In the teacher's list row 0 is Quadratic, so row 1 is Kinematics (T0000000001).
        row(list, 1).performClick();
        shown(teacher, TaskDetails.class);
        teacher.findViewById(R.id.del_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> current(teacher) instanceof AssignedTask);
        assertEquals(Arrays.asList(QUADRATIC), titles(list(teacher, 0)));
        assertNull(InstituteServer.value("SELECT id FROM assignments WHERE id = 'T0000000001'"));
        // Kinematics had the only file row, and it goes with the task.
        assertEquals("0", InstituteServer.value("SELECT COUNT(*) FROM assignment_files"));
    }

    @Test
    public void deletingATaskThatIsAlreadyGoneKeepsTheDetailsOpen() throws Exception {
        Activity teacher = startTeacher();
        row(list(teacher, R.id.nav_ass_task), 0).performClick();
        shown(teacher, TaskDetails.class);
        // Row 0 opened Quadratic, and its id is deleted on the server first, so the app's delete
        // finds nothing.
        InstituteServer.update("DELETE FROM assignments WHERE id = 'T0000000002'");
        teacher.findViewById(R.id.del_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> texts(teacher.getWindow().getDecorView()).contains("Try again later!"));
        // The failed delete leaves the details open instead of returning to the list.
        assertTrue(current(teacher) instanceof TaskDetails);
    }

    @Test
    public void leavingTheDetailsWhileADeleteIsPendingOrFailed() throws Exception {
        TeacherMainActivity teacher = startTeacher();
        View screen = teacher.getWindow().getDecorView();
        for (int step = 0; step < 3; step++) { // fails before leaving, fails after leaving, succeeds after leaving
            row(list(teacher, R.id.nav_ass_task), 1).performClick();
            Fragment details = shown(teacher, TaskDetails.class);
            // The server is down for steps 0 and 1, so those deletes fail and row 1 is still
            // Kinematics in the next step.
            InstituteServer.down(step < 2);
            teacher.findViewById(R.id.del_img).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            // Only step 0 waits for the failure to show before leaving; steps 1 and 2 leave while
            // the request is pending.
            if (step == 0)
                waitFor(() -> texts(screen).contains("Try again!"));
            teacher.getSupportFragmentManager().beginTransaction().remove(details).commitNow();
            settle(500);
            InstituteServer.down(false);
            // The second of idling lets the snackbar finish sliding out before the screen text is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar's slide-out
            assertFalse(texts(screen).contains("Please wait!") || texts(screen).contains("Try again!"));
        }
        // Only step 2, with the server up, removes the task.
        assertNull(InstituteServer.value("SELECT id FROM assignments WHERE id = 'T0000000001'"));
    }

    @Test
    public void assigningIsRefusedWithoutTitleContentOrBatchAndWhenTheServerRefuses() throws Exception {
        Activity teacher = startTeacher();
        // Both checks on title and content run before anything is sent, so no request is needed
        // for those toasts.
        Spinner batches = (Spinner) open(teacher, R.id.nav_task).findViewById(R.id.batch_dropdown);
        waitFor(() -> batches.getCount() == 3);
        teacher.findViewById(R.id.submit).performClick();
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());
        ((EditText) teacher.findViewById(R.id.title)).setText("Vectors");
        teacher.findViewById(R.id.submit).performClick();
        assertEquals("Content is required", ShadowToast.getTextOfLatestToast());

        // the batches go to another teacher while the screen is open
        InstituteServer.update("INSERT INTO users (email, password, member_type, branch_id, name) VALUES"
                + " ('other.teacher@gmail.com', 'x', '0', '1', 'Other Teacher')");
        // With every batch moved to another teacher the server refuses the insert, the app toasts
        // "Retry again!" and the form stays open.
        InstituteServer.update("UPDATE batches SET teacher_email = 'other.teacher@gmail.com'");
        ((EditText) teacher.findViewById(R.id.content)).setText("Read chapter 3.");
        teacher.findViewById(R.id.submit).performClick();
        waitFor(() -> "Retry again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(teacher) instanceof TeacherTask);

        // Reopened, the form gets a batch list with none of this teacher's batches, so submit
        // stops at the batch check.
        Spinner none = (Spinner) open(teacher, R.id.nav_task).findViewById(R.id.batch_dropdown);
        waitFor(() -> none.getAdapter() != null);
        ((EditText) teacher.findViewById(R.id.title)).setText("Vectors");
        ((EditText) teacher.findViewById(R.id.content)).setText("Read chapter 3.");
        teacher.findViewById(R.id.submit).performClick();
        assertEquals("Please select a batch!", ShadowToast.getTextOfLatestToast());
        // Only the two seeded tasks remain: no refused or blocked submit added a row.
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM assignments"));
    }

    // ------------------------------------------------------------------ helpers

    private static void task(String id, String batch, String title, String time) {
        // Every seeded task gets the same content and is assigned by the demo teacher.
        InstituteServer.update("INSERT INTO assignments (id, batch_id, teacher_email, title, content, time)"
                + " VALUES (?, ?, ?, ?, 'Do it.', ?)", id, batch, TEACHER_EMAIL, title, time);
    }

    /** Opens the drawer item's screen and returns its view once shown. */
    private static View open(Activity home, int item) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Taken after the menu action but before the looper idles, so this is still the old
        // fragment.
        Fragment before = current(home);
        // A new fragment with a view must be shown, unless item is 0.
        waitFor(() -> current(home) != null && current(home).getView() != null && (item == 0 || current(home) != before));
        return current(home).getView();
    }

    /** The assigned task list (opened from the drawer unless item is 0), once its rows arrived. */
    private static RecyclerView list(Activity home, int item) throws Exception {
        if (item != 0)
            open(home, item);
        // The list is read from the fragment now in the container, and its first rows must arrive
        // before it is laid out.
        RecyclerView list = (RecyclerView) current(home).getView().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return layout(list);
    }

    private static <T extends Fragment> T shown(Activity home, Class<T> type) throws Exception {
        // Waits until the fragment is both shown and has its view, since text and clicks need the
        // view.
        waitFor(() -> type.isInstance(current(home)) && current(home).getView() != null);
        return type.cast(current(home));
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void pickDay(Activity home, int day) throws Exception {
        home.findViewById(R.id.select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January 2025.
        picker.updateDate(2025, 0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's dismissal is what lets the tapped date reach the label.
        waitFor(() -> !picker.isShowing());
    }

    private static void batch(RecyclerView strip, int position) throws Exception {
        // Waits until the strip has a row at that position, since its batches come in a reply of
        // their own.
        waitFor(() -> strip.getAdapter().getItemCount() > position); // the strip's batches come in a reply of their own
        row(strip, position).performClick();
    }

    /** Titles of the list's task rows (the "load more" footer left out). */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The footer row has no title view, so it gives null and is skipped.
            TextView title = (TextView) row(list, i).findViewById(R.id.title);
            if (title != null)
                out.add(title.getText().toString());
        }
        return out;
    }
}
