/*
 * Robolectric tests that drive the teacher's take and update attendance tabs and the student's
 * attendance calendar through the real widgets, then check the stub institute server's tables.
 * Every test starts a signed-in home activity, opens the attendance screen through the activity's
 * own navigation listener, and waits for the asynchronous loads before it touches a view. The
 * helpers run in a fixed order. tab waits for the batch spinner and the first batch's rows.
 * pickDay sets the day through the date dialog. students waits for an exact row count and lays the
 * list out, so that mark can reach each row's switch.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.melsavik.com.student_app.tabs.TakeAttendence;
import app.melsavik.com.student_app.tabs.UpdateAttendence;
import stub.institute.InstituteServer;

public class AttendanceTest extends AppTestBase {
    /**
     * Reads one student's stored status in batch B101 for one day. The first bound value is the
     * date and the second is the email. The assertions read "1" as present and "0" as absent.
     */
    private static final String MARK = "SELECT status FROM attendance WHERE batch_id = 'B101' AND date = ? AND student_email = ?";

    @Test
    public void teacherTakesTodaysAttendance() throws Exception {
        View tab = tab(startTeacher(), TakeAttendence.class);
        // students returns only after the adapter holds exactly two rows and the list is laid out,
        // so the row views exist for mark.
        RecyclerView list = students(tab, 2); // Priya Singh, Rahul Verma
        // Rows in the take tab start as present, which is why the untouched row is later stored as
        // "1".
        mark(list, 1).performClick(); // Rahul absent, Priya stays present
        tab.findViewById(R.id.submit).performClick();
        // Submission is asynchronous, so the server is queried only once the success toast
        // appears.
        waitFor(() -> "Attendance submitted!".equals(ShadowToast.getTextOfLatestToast()));
        // The pattern matches both the tab's date field and the stored date column, and Locale.US
        // keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, ((TextView) tab.findViewById(R.id.date)).getText().toString());
        assertEquals("1", InstituteServer.value(MARK, today, "priya.demo@gmail.com"));
        assertEquals("0", InstituteServer.value(MARK, today, STUDENT_EMAIL));
        ((Spinner) tab.findViewById(R.id.batch_dropdown)).setSelection(1);
        // Choosing spinner index 1 reloads the list for the other batch. students then waits for
        // its single row, and texts flattens that row into name then email.
        assertEquals("[Priya Singh, priya.demo@gmail.com]", texts(students(tab, 1)).toString()); // B102
    }

    @Test
    public void teacherUpdatesADay() throws Exception {
        View tab = tab(startTeacher(), UpdateAttendence.class);
        // Calendar months are zero-based, so month 0 is January.
        pickDay(tab, 2025, 0, 15);
        RecyclerView list = students(tab, 2);
        // The update tab shows the marks stored for the picked day, not the take tab's all-present
        // default.
        assertTrue(mark(list, 0).isChecked());
        assertFalse(mark(list, 1).isChecked()); // as stored: Rahul absent that day
        mark(list, 1).performClick();
        tab.findViewById(R.id.submit).performClick();
        waitFor(() -> "Attendance updated!".equals(ShadowToast.getTextOfLatestToast()));
        // Flipping the stored absent mark and submitting rewrites it to "1". The row count staying
        // at 4 shows that existing rows are changed rather than new ones added.
        assertEquals("1", InstituteServer.value(MARK, "2025-01-15", STUDENT_EMAIL));
        assertEquals("4", InstituteServer.value("SELECT COUNT(*) FROM attendance"));
    }

    @Test
    public void aDayWithoutMarksHasNothingToUpdate() throws Exception {
        View tab = tab(startTeacher(), UpdateAttendence.class);
        pickDay(tab, 2025, 0, 14);
        // A day with no stored marks loads no rows and announces it with a toast.
        waitFor(() -> "No students found!".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record makes the next assertion prove that the submit click itself
        // shows the message again, not the load.
        ShadowToast.reset();
        tab.findViewById(R.id.submit).performClick();
        assertEquals("No students found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void studentCalendarShowsMarksAndHolidays() throws Exception {
        Activity home = startStudent();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_attendence));
        // settle lets the fragment transaction and its first load run on the main looper.
        settle(100);
        CompactCalendarView calendar = (CompactCalendarView) home.findViewById(R.id.compactcalendar_view);
        // Events arrive asynchronously. Waiting until both of these days carry one event keeps the
        // assertions from running during a partial load.
        waitFor(() -> calendar.getEvents(day(2025, 0, 26)).size() == 1 && calendar.getEvents(day(2025, 0, 15)).size() == 1);
        // Each day's event has its own colour resource and text: present, absent or holiday.
        assertEvent(calendar, day(2025, 0, 13), R.color.correct, "JEE Physics Morning : Present");
        assertEvent(calendar, day(2025, 0, 15), R.color.absent, "JEE Physics Morning : Absent");
        assertEvent(calendar, day(2025, 0, 26), R.color.colorPrimary, "Holiday : Republic Day");
        // The drawer keeps the item at index 8 checked once this screen is open.
        assertTrue(nav.getMenu().getItem(8).isChecked());
        TextView month = (TextView) home.findViewById(R.id.month_year);
        Calendar shown = Calendar.getInstance();
        // pre moves the shown month back by one. The expected label is built from the same
        // Calendar arithmetic, so the test holds for any current month.
        home.findViewById(R.id.pre).performClick();
        shown.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("MMMM-yyyy", Locale.getDefault()).format(shown.getTime()), month.getText().toString());
        home.findViewById(R.id.nxt).performClick();
        home.findViewById(R.id.nxt).performClick();
        // Two nxt clicks from one month back give a net change of +1 from the starting month.
        shown.add(Calendar.MONTH, 2);
        assertEquals(new SimpleDateFormat("MMMM-yyyy", Locale.getDefault()).format(shown.getTime()), month.getText().toString());
    }

    /**
     * Expects exactly one event on the day. It compares the resolved colour int, because Event
     * stores an ARGB value rather than the resource id.
     */
    private static void assertEvent(CompactCalendarView calendar, Date day, int color, String text) {
        List<Event> events = calendar.getEvents(day);
        assertEquals(1, events.size());
        assertEquals(ContextCompat.getColor(context(), color), events.get(0).getColor());
        assertEquals(text, events.get(0).getData());
    }

    /**
     * clear() zeroes every time field, so the Date is midnight at the start of the day, the key
     * the calendar groups its events by.
     */
    private static Date day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }

    /** The teacher's attendance screen, its tab of the given class. */
    private static View tab(Activity home, Class<? extends Fragment> type) throws Exception {
        // Goes through the activity's listener directly instead of a drawer tap, then searches the
        // ATTENDENCE fragment's children for the exact class. The == test does not match
        // subclasses.
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_attendence));
        settle(100);
        Fragment screen = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("ATTENDENCE");
        for (Fragment f : screen.getChildFragmentManager().getFragments())
            if (f.getClass() == type) {
                Spinner batches = (Spinner) f.getView().findViewById(R.id.batch_dropdown);
                // Three entries means the batch list has loaded. Only then does the first batch's
                // student list start loading.
                waitFor(() -> batches.getCount() == 3);
                settle(300); // the first batch's list loads
                return f.getView();
            }
        // Reached when no child fragment has that class.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static void pickDay(View tab, int year, int month, int day) throws Exception {
        // Tapping the date field opens a DatePickerDialog. The shadow hands back the latest
        // dialog, and its positive button applies the date.
        tab.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        // The field shows month + 1 zero-padded: month index 0 and day 5 read as "-01-05".
        assertEquals(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day), ((TextView) tab.findViewById(R.id.date)).getText().toString());
    }

    private static RecyclerView students(View tab, int rows) throws Exception {
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler);
        // The wait needs an exact count, so a list that loads more or fewer rows fails by timing
        // out.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return layout(list);
    }

    /**
     * Each row's R.id.status switch carries its present/absent mark.
     */
    private static Switch mark(RecyclerView list, int row) {
        return (Switch) row(list, row).findViewById(R.id.status);
    }
}
