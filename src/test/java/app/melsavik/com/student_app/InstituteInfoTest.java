/*
 * Checks the drawer screens for fees, events, notifications, referrals, institute details and
 * problem reports against the stubbed InstituteServer, for both student and teacher home
 * activities. Each test opens a screen with open, which fires the drawer item through its menu,
 * settles, and returns the container fragment's view; assertions then wait for the asynchronous
 * loads. Reflection through field reaches private members to fire callbacks as a gesture would:
 * the swipe layout's refresh listener, the calendar's day listener and the report fragment's popup
 * menu. It also reads the model of the Glide request on an image view. open, pull, text, field and
 * glideModel are package-visible statics.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.fragment.EventFragment;
import app.melsavik.com.student_app.fragment.ReportToDeveloper;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import stub.institute.InstituteServer;

/** Fees, events, notifications, referrals, about the institute and "report a problem". */
public class InstituteInfoTest extends AppTestBase {

    @Test
    public void feesShowTotalsBalanceAndPayments_pullToRefreshReloads() throws Exception {
        View v = open(startStudent(), R.id.nav_fees);
        RecyclerView rv = v.findViewById(R.id.recycler);
        // Waits for both the balance and the two payment rows, since they can arrive separately.
        waitFor(() -> text(v, R.id.balance_amount).equals("₹15000") && rv.getAdapter().getItemCount() == 2);
        // The first five texts balance out: 60000 - 35000 paid - 5000 - 5000 = 15000.
        assertEquals("[₹60000, ₹35000, ₹5000, ₹5000, ₹15000]", texts(v).subList(0, 5).toString());
        assertEquals("[#R-1001, 2025-01-05, ₹20000, Cash, #R-1017, 2025-02-05, ₹15000, Online]", texts(layout(rv)).toString());

        InstituteServer.update("INSERT INTO fee_payments (student_email, date, amount, mode, receipt) VALUES (?, '2025-03-05', 15000, 'Cheque', 'R-1033')", STUDENT_EMAIL);
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipe_refersh);
        pull(swipe);
        // A new 15000 payment takes the balance to 0 by the same sum.
        waitFor(() -> text(v, R.id.balance_amount).equals("₹0") && rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(layout(rv)).contains("#R-1033"));

        InstituteServer.update("DELETE FROM fee_payments WHERE student_email = ?", STUDENT_EMAIL);
        pull(swipe);
        // With every payment gone, 60000 - 5000 - 5000 = 50000.
        waitFor(() -> text(v, R.id.balance_amount).equals("₹50000"));
        settle(100);
        // Once settled, no payment rows are laid out.
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void feesWithoutPaymentsCountNothingPaid() throws Exception {
        MainActivity a = startStudent();
        // Switching the saved email to an account with no payments makes the screen count nothing
        // as paid.
        DUMRPreferences.saveEmailId("priya.demo@gmail.com");
        View v = open(a, R.id.nav_fees);
        waitFor(() -> text(v, R.id.balance_amount).equals("₹50000"));
        assertEquals("₹0", text(v, R.id.paid_fee));
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void eventsOnCalendar_dayTapListsTitles_arrowsMoveMonth() throws Exception {
        // Events are timed from the current moment, so they fall in the month the calendar opens
        // on.
        long now = System.currentTimeMillis();
        InstituteServer.update("INSERT INTO events (branch_id, title, start_time, end_time) VALUES ('1', 'Science fair', ?, ?)", now, now + 3600_000);
        InstituteServer.update("INSERT INTO events (branch_id, title, start_time, end_time, color) VALUES ('1', 'No colour', ?, ?, '')", now, now + 3600_000);
        View v = open(startStudent(), R.id.nav_events);
        CompactCalendarView calendar = v.findViewById(R.id.compactcalendar_view);
        // Two events are inserted, but only one is placed on the calendar; the one with an empty
        // colour is not.
        waitFor(() -> calendar.getEventsForMonth(new Date(now)).size() == 1);
        assertEquals("[Science fair]", tapDay(v, new Date(now)).toString());
        // An existing event on a fixed day lists its title, and the following day lists nothing.
        assertEquals("[Physics unit test]", tapDay(v, new Date(1739161800000L)).toString());
        assertEquals("[]", tapDay(v, new Date(1739161800000L + 86400_000L)).toString());

        // The header shows the month in the default locale, and each arrow moves it by one month.
        SimpleDateFormat month = new SimpleDateFormat("MMMM-yyyy", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        assertEquals(month.format(c.getTime()), text(v, R.id.month_year));
        v.findViewById(R.id.nxt).performClick();
        c.add(Calendar.MONTH, 1);
        assertEquals(month.format(c.getTime()), text(v, R.id.month_year));
        v.findViewById(R.id.pre).performClick();
        v.findViewById(R.id.pre).performClick();
        c.add(Calendar.MONTH, -2);
        assertEquals(month.format(c.getTime()), text(v, R.id.month_year));

        // The teacher's calendar places the same single event.
        CompactCalendarView teachers = open(startTeacher(), R.id.nav_events).findViewById(R.id.compactcalendar_view);
        waitFor(() -> teachers.getEventsForMonth(new Date(now)).size() == 1);
    }

    @Test
    public void notificationsNewestFirst_loadMore_eventTargetOpensEvents() throws Exception {
        for (int i = 1; i <= 10; i++)
            InstituteServer.update("INSERT INTO notifications (branch_id, content, time) VALUES ('1', ?, ?)", "Notice " + i, "2025-02-1" + (i - 1) + " 10:00:00");
        MainActivity a = startStudent();
        RecyclerView rv = open(a, R.id.nav_notification).findViewById(R.id.recyclerview);
        // One page of 10 plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        List<String> first = texts(row(rv, 0));
        assertEquals("Notice 10", first.get(0));
        assertTrue(first.get(1), first.get(1).endsWith("ago"));

        rv.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.load_more).performClick();
        // Load more appends the two existing notifications: 11 + 2 = 13.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("The physics unit test is on 10 February.", texts(row(rv, 10)).get(0));
        assertEquals("Kinematics worksheet has been assigned.", texts(rv.findViewHolderForAdapterPosition(11).itemView).get(0));
        // Tapping the notification that targets an event opens EventFragment in the container.
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        settle(100);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EventFragment);
    }

    @Test
    public void notificationsPastTheLastPageSayNoneFound() throws Exception {
        RecyclerView rv = open(startTeacher(), R.id.nav_notification).findViewById(R.id.recyclerview);
        // The teacher sees the two existing notifications plus the footer. A further load finds
        // nothing, and the list and footer stay as they are.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        View footer = row(rv, 2).findViewById(R.id.load_more);
        footer.performClick();
        waitFor(() -> "No notification found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void notificationsPullToRefreshEmptiesTheShownListThenReloads() throws Exception {
        View v = open(startTeacher(), R.id.nav_notification);
        RecyclerView rv = v.findViewById(R.id.recyclerview);
        waitFor(() -> layout(rv).getChildCount() == 3);
        pull(v.findViewById(R.id.swipe_refersh));
        // The refresh clears the shown rows at once and then refills them.
        assertEquals(0, layout(rv).getChildCount());
        waitFor(() -> layout(rv).getChildCount() == 3);
    }

    @Test
    public void referralsListTheReferredStudents() throws Exception {
        RecyclerView rv = open(startStudent(), R.id.nav_referals).findViewById(R.id.recycler);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("[Priya Singh, priya.demo@gmail.com]", texts(layout(rv)).toString());

        // Once the referral is cleared, a refresh must empty the list immediately and keep it
        // empty after settling.
        InstituteServer.update("UPDATE users SET referred_by = '' WHERE email = 'priya.demo@gmail.com'");
        pull(((View) rv.getParent()).findViewById(R.id.swipe));
        assertEquals("[]", texts(layout(rv)).toString());
        settle(200);
        assertEquals("[]", texts(layout(rv)).toString());
    }

    @Test
    public void leavingAScreenBeforeItsRequestFailsDoesNotCrash() throws Exception {
        MainActivity a = startStudent();
        // With the server down, each screen is left before its request fails. The test passes if
        // nothing throws once the fragments are gone.
        InstituteServer.down(true);
        for (int item : new int[] {R.id.nav_fees, R.id.nav_events, R.id.nav_referals}) {
            ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            a.getSupportFragmentManager().executePendingTransactions();
            a.onBackPressed();
        }
        report(a, "Others", "Slow", "It hangs.");
        a.onBackPressed();
        settle(300);
    }

    @Test
    public void aboutShowsInstituteDetails_rowsStartIntents() throws Exception {
        MainActivity a = startStudent();
        // The logo URL is saved to preferences asynchronously, so the test waits for it before
        // opening the about screen.
        waitFor(() -> !DUMRPreferences.getInstituteLogo().isEmpty());
        View v = open(a, R.id.nav_about_intitute);
        assertTrue(texts(v).containsAll(Arrays.asList("Coaching for engineering and medical entrance examinations since 2005.",
                "9876500000", "sunrise.institute@gmail.com")));
        assertTrue(glideModel(v.findViewById(R.id.image)).endsWith("/web_admin/assets/images/profile/institute_logo.png"));

        // When CALL_PHONE is denied the call row only opens the dialer; when it is granted it
        // places the call directly.
        shadowOf(a.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        assertEquals("android.intent.action.DIAL tel:9876500000", started(a, v, R.id.ab_call));
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        assertEquals("android.intent.action.CALL tel:9876500000", started(a, v, R.id.ab_call));
        v.findViewById(R.id.ab_email).performClick();
        // The email row wraps a mailto intent in a chooser, so the address is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:sunrise.institute@gmail.com", Uri.decode(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString()));
        assertEquals("android.intent.action.VIEW http://campus-portal.example/app/", started(a, v, R.id.ab_link));
        assertEquals("android.intent.action.VIEW market://details?id=app.melsavik.com.android", started(a, v, R.id.ab_playstore));
        assertTrue(texts(open(startTeacher(), R.id.nav_about_intitute)).contains("sunrise.institute@gmail.com"));
    }

    @Test
    public void reportFromBothHomeScreensIsStored() throws Exception {
        TeacherMainActivity t = startTeacher();
        report(t, "App Crash", "Fees screen", "It closes.");
        // The report item sits at a different menu index in the teacher's drawer (12) and the
        // student's (16).
        assertTrue(((NavigationView) t.findViewById(R.id.nav_view)).getMenu().getItem(12).isChecked());
        waitFor(() -> InstituteServer.one("SELECT * FROM reports WHERE title = 'Fees screen'") != null);
        assertEquals("{title=Fees screen, subject=App Crash, body=It closes., app_name=PRAGYA}",
                InstituteServer.one("SELECT title, subject, body, app_name FROM reports WHERE title = 'Fees screen'").toString());

        MainActivity s = startStudent();
        report(s, "Suggestion", "Dark mode", "Please add it.");
        assertTrue(((NavigationView) s.findViewById(R.id.nav_view)).getMenu().getItem(16).isChecked());
        waitFor(() -> "Suggestion".equals(InstituteServer.value("SELECT subject FROM reports WHERE title = 'Dark mode'")));
    }

    @Test
    public void reportWithAMissingFieldIsRefused() throws Exception {
        MainActivity s = startStudent();
        // A report with no type chosen and one with an empty title are both refused with the same
        // toast.
        report(s, null, "No type", "No type chosen.");
        assertEquals("Enter correct parameters!", ShadowToast.getTextOfLatestToast());
        report(s, "Others", "", "No title given.");
        assertEquals("Enter correct parameters!", ShadowToast.getTextOfLatestToast());
        settle(500);
        // Only the one report that was there before remains.
        assertEquals("1", InstituteServer.value("SELECT COUNT(*) FROM reports"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the drawer item as a tap does and returns the screen's view. */
    static View open(AppCompatActivity a, int item) throws Exception {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Settling lets the fragment transaction run and its load start before the view is
        // returned.
        settle(100);
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** A pull to refresh on the swipe layout. */
    static void pull(View swipe) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Object field(Object o, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on the given class itself, so callers pass
        // the declaring class rather than the object's runtime class.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The model (URL) of the Glide request the image view shows. */
    static String glideModel(View image) throws Exception {
        // The image view's tag holds the Glide request, and its model field holds the loaded URL.
        Object request = ((ImageView) image).getTag();
        return String.valueOf(field(request, request.getClass(), "model"));
    }

    /** A tap on the calendar's day, as the calendar reports it to its listener; the listed titles. */
    private static List<String> tapDay(View v, Date day) throws Exception {
        // The calendar keeps its listener inside a private controller. Calling onDayClick on it
        // directly stands in for a tap on that day.
        Object controller = field(v.findViewById(R.id.compactcalendar_view), CompactCalendarView.class, "compactCalendarController");
        ((CompactCalendarView.CompactCalendarViewListener) field(controller, controller.getClass(), "listener")).onDayClick(day);
        ListView list = v.findViewById(R.id.details);
        List<String> out = new ArrayList<>();
        // The details list is read through its adapter, so items are collected even if they are
        // not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    /** Taps the row; the activity it started, as "action data". */
    private static String started(AppCompatActivity a, View v, int row) {
        v.findViewById(row).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The URI is decoded so that the returned string reads the same as the literals it is
        // compared with.
        return i.getAction() + " " + Uri.decode(i.getDataString());
    }

    /** Report a problem: the type from the popup (null: none), title and body, then send. */
    private static void report(AppCompatActivity a, String type, String title, String body) throws Exception {
        View v = open(a, R.id.nav_query);
        if (type != null) {
            v.findViewById(R.id.select_type).performClick();
            // The fragment keeps the type popup in a field, and the item whose title equals type
            // is fired as if chosen.
            PopupMenu popup = (PopupMenu) field(a.getSupportFragmentManager().findFragmentById(R.id.container), ReportToDeveloper.class, "popupMenu");
            for (int i = 0; i < popup.getMenu().size(); i++)
                if (popup.getMenu().getItem(i).getTitle().equals(type)) popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
        }
        ((EditText) v.findViewById(R.id.title)).setText(title);
        ((EditText) v.findViewById(R.id.compose)).setText(body);
        // Send is a toolbar action, which appears as an ImageButton child of the toolbar; clicking
        // it submits the report.
        Toolbar send = v.findViewById(R.id.send);
        for (int i = 0; i < send.getChildCount(); i++)
            if (send.getChildAt(i) instanceof ImageButton) send.getChildAt(i).performClick();
    }
}
