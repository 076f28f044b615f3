/*
 * Robolectric tests for the batch list and join requests, resources filtered by batch and media
 * type with downloads, and syllabus progress for students and teachers. Each test opens a drawer
 * entry with open. It then uses list to wait for an exact row count before reading rows through
 * shown, which lays the list out and flattens its texts. join drives the floating button's input
 * dialog and returns whatever dialog is latest after submit, which is the loader, a reply message
 * or the closed input dialog. Some tests change the stub server's data with InstituteServer.update
 * before acting, and all of them read it back with value queries.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.melsavik.com.student_app.activity.MainActivity;
import stub.institute.InstituteServer;

public class BatchesTest extends AppTestBase {

    @Test
    public void batchesListAndTheTappedBatchDetails() throws Exception {
        Activity home = startTeacher();
        // A teacher sees three batches, and the floating join button is hidden.
        RecyclerView list = list(open(home, R.id.nav_batches), R.id.recycler, 3);
        assertEquals(View.GONE, home.findViewById(R.id.fab).getVisibility());
        // Tapping row 1 opens a details dialog. texts collects its decor view's text views in
        // layout order: name, teacher, hours, days and duration.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[JEE Maths Evening, Anita Sharma, 05:00 PM - 07:00 PM, Tue, Thu, Sat, 6 months]",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
    }

    @Test
    public void studentAsksToJoinABatchById() throws Exception {
        Activity home = startStudent();
        RecyclerView list = list(open(home, R.id.nav_batches), R.id.recycler, 1);
        // This membership is only visible after the list reloads, so a second row proves the join
        // request triggered a reload.
        InstituteServer.update("INSERT INTO batch_members VALUES ('B103', ?)", STUDENT_EMAIL); // what the reload shows
        Dialog loader = join(home, "B102");
        // join returns the loader dialog. The test waits for it to close and for the refreshed
        // list.
        waitFor(() -> !loader.isShowing() && list.getAdapter().getItemCount() == 2);
        // Exactly one request for B102 is stored for this student.
        assertEquals("1", InstituteServer.value("SELECT COUNT(*) FROM batch_requests WHERE batch_id = 'B102' AND user_email = ?", STUDENT_EMAIL));
        // Each pair is a batch id and the reply shown: a repeated request, an unknown id, and a
        // batch the student is already in.
        String[][] cases = {{"B102", "Batch request already sent!"}, {"B999", "No such batch found!"}, {"B101", "Already in the batch!"}};
        for (String[] c : cases) {
            Dialog d = join(home, c[0]);
            // The reply arrives asynchronously in the returned dialog. Dismissing it makes the
            // next join's latest dialog a new one.
            waitFor(() -> texts(d.getWindow().getDecorView()).contains(c[1]));
            d.dismiss();
        }
        // With an empty id no loader opens, so join hands back the input dialog itself, already
        // dismissed.
        assertFalse(join(home, "").isShowing()); // the input dialog closes, no loader opens
        assertEquals("Please enter a valid batch id!", ShadowToast.getTextOfLatestToast());
        // The repeated, unknown, existing-member and empty attempts added no request rows.
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM batch_requests"));
    }

    @Test
    public void resourcesByBatchAndTypeAndDownload() throws Exception {
        InstituteServer.update("INSERT INTO resources (branch_id, batch_id, display_name, type, link)"
                + " VALUES ('1', 'B102', 'Lecture recording', 'Audio', 'lecture.mp3')"); // a file the server lacks
        Activity home = startTeacher();
        RecyclerView list = (RecyclerView) open(home, R.id.nav_resource).findViewById(R.id.resource);
        Spinner batches = (Spinner) home.findViewById(R.id.batch_dropdown);
        View noData = home.findViewById(R.id.no_data);
        // The batch spinner fills first, and settle gives the first batch's resource list time to
        // load.
        waitFor(() -> batches.getCount() == 3);
        settle(300);
        assertEquals(View.VISIBLE, noData.getVisibility()); // no audio for B101
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.doc);
        // Selecting the document tab filters the first batch's resources to one entry.
        assertEquals("[Kinematics notes]", shown(list));
        batches.setSelection(1);
        // Changing batches reloads the list asynchronously, so the test waits for the new text.
        waitFor(() -> shown(list).equals("[Quadratic formulas]"));
        assertEquals(View.GONE, noData.getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "PRAGYA/quadratic_formulas.pdf");
        // InstituteServer.file returns the bytes the server would send, used as the expected
        // download.
        byte[] served = InstituteServer.file("resource/Document/quadratic_formulas.pdf");
        waitFor(() -> saved.length() == served.length); // the file stands as soon as the download begins
        // The saved copy must match the served file byte for byte, not just in length.
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.image);
        // The image tab has nothing for this batch, so the empty-state view shows again.
        assertEquals(View.VISIBLE, noData.getVisibility());
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.audio);
        assertEquals("[Lecture recording]", shown(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Downloading a resource the server lacks shows an error toast.
        waitFor(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        // No file with that name remains in the download folder afterwards.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PRAGYA/lecture.mp3").exists());
    }

    @Test
    public void studentSeesTheBatchSyllabusProgress() throws Exception {
        Activity home = startStudent();
        // The student sees the three topics of their batch.
        RecyclerView topics = list(open(home, R.id.nav_syllabus), R.id.recycler, 3);
        // Two of three topics completed gives 2 * 100 / 3, which integer division rounds down to
        // 66. It shows both as the toolbar title and as the progress bar value.
        assertEquals("66%", ((Toolbar) home.findViewById(R.id.filterIcon)).getTitle());
        assertEquals(66, ((ProgressBar) home.findViewById(R.id.progressStatus)).getProgress());
        // Each row flattens into its status then its topic name.
        assertEquals("[Completed, Units and measurement, Completed, Kinematics, Pending, Laws of motion]", shown(topics));
        // The drawer keeps the item at index 11 checked while this screen is open.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().getItem(11).isChecked());
        // Students get no submit button, so they cannot change topic status.
        assertEquals(View.GONE, home.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void teacherMarksTopicsCompleted() throws Exception {
        Activity home = startTeacher();
        RecyclerView topics = list(open(home, R.id.nav_syllabus), R.id.recycler, 3);
        // Tapping the pending topic selects it for submission.
        topics.findViewHolderForAdapterPosition(2).itemView.performClick();
        home.findViewById(R.id.submit).performClick();
        Toolbar percent = (Toolbar) home.findViewById(R.id.filterIcon);
        // The percentage refreshes after the server accepts the change; 3 of 3 gives 100%.
        waitFor(() -> "100%".equals(String.valueOf(percent.getTitle())));
        // The submitted topic's stored status becomes "0".
        assertEquals("0", InstituteServer.value("SELECT status FROM syllabus_status WHERE batch_id = 'B101' AND topic_id = 3"));
        // A fresh student activity reads the progress from the server, so it sees the teacher's
        // change.
        Activity student = startStudent();
        list(open(student, R.id.nav_syllabus), R.id.recycler, 3);
        assertEquals("100%", ((Toolbar) student.findViewById(R.id.filterIcon)).getTitle());
    }

    @Test
    public void teacherSelectionGoesWithItsBatch() throws Exception {
        Activity home = startTeacher();
        RecyclerView topics = list(open(home, R.id.nav_syllabus), R.id.recycler, 3);
        // Selects a topic of the first batch, then switches to the second batch before submitting.
        topics.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((Spinner) home.findViewById(R.id.batch_dropdown)).setSelection(1);
        // The second batch's list lives in the same container and has one topic.
        list(home.findViewById(R.id.container), R.id.recycler, 1); // B102: Quadratic equations
        home.findViewById(R.id.submit).performClick();
        // The selection made in the other batch is dropped, so submit finds nothing selected.
        assertEquals("Please select topics!", ShadowToast.getTextOfLatestToast());
        settle(300);
        // settle gives any stray request time to land. The completed count staying at its seeded
        // value shows nothing was written.
        assertEquals("2", InstituteServer.value("SELECT COUNT(*) FROM syllabus_status WHERE status = '0'")); // as seeded
        // The second batch's own progress is shown, not the first's.
        assertEquals("0%", ((Toolbar) home.findViewById(R.id.filterIcon)).getTitle());
    }

    @Test
    public void closingTheAppBeforeAJoinReplyOrAResourcesFailureDoesNotCrash() throws Exception {
        MainActivity home = startStudent();
        list(open(home, R.id.nav_batches), R.id.recycler, 1);
        // The reply to this request has not arrived when the activity is destroyed, and settle
        // then lets it come in.
        join(home, "B999"); // answered "3": no such batch
        new Instrumentation().callActivityOnDestroy(home);
        settle(300);
        MainActivity again = startStudent();
        // With the server down, the resources request fails while this second activity is being
        // torn down.
        InstituteServer.down(true);
        ((NavigationView) again.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_resource, 0);
        // Runs the pending transaction now, so the resources fragment starts its request before
        // the destroy. The test passes if nothing throws.
        again.getSupportFragmentManager().executePendingTransactions();
        new Instrumentation().callActivityOnDestroy(again);
        settle(300);
    }

    @Test
    public void anotherBatchsTopicsReachTheShownListOnlyOnTheMainThread() throws Exception {
        Activity home = startTeacher();
        RecyclerView topics = list(open(home, R.id.nav_syllabus), R.id.recycler, 3);
        List<Runnable> background = new ArrayList<>();
        // Background work of AsyncTask is queued in this list instead of running, so the test
        // picks the moment each task's background step runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add); // the test runs the parsing when it wants
        ((Spinner) home.findViewById(R.id.batch_dropdown)).setSelection(1);
        // The batch change starts a task, and waiting for it to be queued avoids removing from an
        // empty list.
        waitFor(() -> !background.isEmpty());
        // Runs the background step on the test thread. Its result still has to be posted to the
        // main looper.
        background.remove(0).run();
        assertEquals(3, topics.getAdapter().getItemCount()); // still the rows shown, until the main thread takes the new ones
        // The new batch's single topic appears once the main looper delivers the result.
        waitFor(() -> topics.getAdapter().getItemCount() == 1);
    }

    private static View open(Activity home, int item) throws Exception {
        // Calls the activity's listener directly, then lets the transaction settle, and returns
        // the shared container view.
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(item));
        settle(100);
        return home.findViewById(R.id.container);
    }

    private static RecyclerView list(View screen, int id, int rows) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Waits for an exact count, then settles and lays the list out, so row views exist for the
        // caller.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        settle(200);
        shown(list);
        return list;
    }

    private static String shown(RecyclerView list) {
        // Lays the list out first, so the flattened texts cover the rows attached after layout.
        return texts(layout(list)).toString();
    }

    private static Dialog join(Activity home, String id) throws Exception {
        // The floating button opens the input dialog, and its submit button sends the typed id.
        home.findViewById(R.id.fab).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text)).setText(id);
        input.findViewById(R.id.submit).performClick();
        // Whatever dialog opened last after submit: the loader, a reply message, or the input
        // dialog if none opened.
        return ShadowDialog.getLatestDialog();
    }
}
