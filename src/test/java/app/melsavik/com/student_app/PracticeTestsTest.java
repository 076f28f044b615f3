/*
 * Drives the practice-test section opened from the drawer's TEST item, under Robolectric, against
 * the InstituteServer stub. The PracticeTest tab lists topics with their question counts. Picking
 * topics and starting builds a pager of questions, plus an index and a result list after submit.
 * The AttemptedTest tab lists stored attempts and opens the AttemptedTestDetails review. The
 * helpers reopen the section on each call to tab, fetch pager pages through the adapter, and click
 * option boxes in order, so a repeated box toggles back.
 */
package app.melsavik.com.student_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.fragment.AttemptedTestDetails;
import app.melsavik.com.student_app.fragment.Post;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.tabs.AttemptedTest;
import app.melsavik.com.student_app.tabs.PracticeTest;
import stub.institute.InstituteServer;

public class PracticeTestsTest extends AppTestBase {

    @Test
    public void takeAPracticeTest() throws Exception {
        MainActivity home = startStudent();
        View practice = tab(home, PracticeTest.class).getView();
        RecyclerView topics = (RecyclerView) practice.findViewById(R.id.recycler);
        waitFor(() -> topics.getAdapter().getItemCount() == 3);
        // Each topic row shows its initial letter, its name and its question count.
        assertEquals("[U, Units and measurement, Total Questions : 1, K, Kinematics, Total Questions : 2,"
                + " L, Laws of motion, Total Questions : 2]", shown(topics));
        row(topics, 0).performClick();
        // A topic row toggles, so a second click deselects it and the start button then finds no
        // topic.
        row(topics, 0).performClick(); // chosen and dropped again
        practice.findViewById(R.id.start).performClick();
        assertEquals("Select at least one topic!", ShadowToast.getTextOfLatestToast());
        row(topics, 1).performClick();
        row(topics, 2).performClick();
        practice.findViewById(R.id.start).performClick();
        ViewPager pager = (ViewPager) practice.findViewById(R.id.pager);
        // Topics 1 and 2 hold two questions each, so four pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals(View.GONE, topics.getVisibility());
        Button next = (Button) practice.findViewById(R.id.nxt);
        practice.findViewById(R.id.prev).performClick();
        // Going back from the first question only shows a toast.
        assertEquals("No questions to display!", ShadowToast.getTextOfLatestToast());
        check(pager, 0, R.id.opt_chk_b); // right
        next.performClick();
        // The second question is left unanswered and only marked for review.
        practice.findViewById(R.id.review).performClick(); // left, marked for review
        next.performClick();
        check(pager, 2, R.id.opt_chk_a, R.id.opt_chk_b); // one option too many: wrong
        next.performClick();
        check(pager, 3, R.id.opt_chk_c, R.id.opt_chk_d, R.id.opt_chk_a, R.id.opt_chk_d); // D dropped again: right
        // On the last page the next button turns into the submit button.
        assertEquals("Submit", next.getText().toString());
        RecyclerView index = (RecyclerView) practice.findViewById(R.id.index_recycler);
        // The index shows each question's state: answered, marked for review, answered, and
        // current for the page on screen.
        int[] shownAs = {R.drawable.question_attempted, R.drawable.question_review, R.drawable.question_attempted, R.drawable.question_current};
        for (int i = 0; i < 4; i++)
            assertEquals(shownAs[i], shadowOf(row(index, i).getBackground()).getCreatedFromResId());
        row(index, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Leaving the last page turns the button back into NEXT.
        assertEquals("NEXT >>", next.getText().toString());
        row(index, 3).performClick();
        next.performClick();
        RecyclerView result = (RecyclerView) practice.findViewById(R.id.result_recycler);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("[Question no. - 1, True, Question no. - 2, Not Attempted, Question no. - 3, False, Question no. - 4, True]",
                shown(result));
        // The numbers fit four marks per question and one mark off per wrong answer: 2 right × 4 −
        // 1 = 7 out of 4 × 4 = 16, with nothing for the question left unanswered. The new attempt
        // is stored as test 2.
        assertEquals("[4, 16, 7]", InstituteServer.query("SELECT total_questions, total_marks, obtained_marks FROM practice_tests"
                + " WHERE test_id = 2").get(0).values().toString());
    }

    @Test
    public void reviewAnAttemptedTest() throws Exception {
        MainActivity home = startStudent();
        View practice = tab(home, PracticeTest.class).getView();
        RecyclerView topics = (RecyclerView) practice.findViewById(R.id.recycler);
        waitFor(() -> topics.getAdapter().getItemCount() == 3);
        row(topics, 0).performClick();
        row(topics, 1).performClick();
        practice.findViewById(R.id.start).performClick();
        ViewPager pager = (ViewPager) practice.findViewById(R.id.pager);
        // Topics 0 and 1 hold one and two questions, so three pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        check(pager, 0, R.id.opt_chk_b); // question 1: right
        practice.findViewById(R.id.nxt).performClick();
        check(pager, 1, R.id.opt_chk_a); // question 2: wrong, question 5 left
        practice.findViewById(R.id.nxt).performClick();
        // The third click is on the last page, so it submits.
        practice.findViewById(R.id.nxt).performClick();
        waitFor(() -> practice.findViewById(R.id.result_recycler).getVisibility() == View.VISIBLE);

        View attempted = tab(home, AttemptedTest.class).getView(); // opened again from the drawer
        RecyclerView tests = (RecyclerView) attempted.findViewById(R.id.recycler);
        waitFor(() -> tests.getAdapter().getItemCount() == 2);
        String rows = shown(tests);
        // The new attempt is listed first, with its measured time, followed by the seeded attempt.
        // Marks 3 / 12 fit 4 − 1 + 0.
        assertTrue(rows, rows.matches("\\[.+, Total Questions : 3, Marks : 3 / 12, Total Time : \\d+ sec,"
                + " 2025-01-19 16:00:00, Total Questions : 2, Marks : 4 / 8, Total Time : 600 sec]"));
        row(tests, 0).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AttemptedTestDetails);
        settle(200);
        assertTrue(texts(home.getWindow().getDecorView()).contains("Data fetched!"));
        ViewPager details = (ViewPager) home.findViewById(R.id.pager);
        // The review states, for each page in turn, whether the answer was right, wrong or not
        // attempted.
        String[] status = {"You corrected this answer", "You incorrected this answer", "You didn't attempted this answer"};
        int[] correct = {R.id.opt_chk_b, R.id.opt_chk_c, R.id.opt_chk_d};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, details.getCurrentItem());
            View page = page(details, i);
            assertEquals(status[i], ((TextView) page.findViewById(R.id.ans_status)).getText().toString());
            // On each page, exactly the correct option's box is checked.
            for (int box : new int[]{R.id.opt_chk_a, R.id.opt_chk_b, R.id.opt_chk_c, R.id.opt_chk_d, R.id.opt_chk_e})
                assertEquals(box == correct[i], ((CheckBox) page.findViewById(box)).isChecked());
            home.findViewById(R.id.nxt).performClick();
        }
        // Next on the last review page shows the same no-questions toast as at the start of a
        // test.
        assertEquals("No questions to display!", ShadowToast.getTextOfLatestToast());
        // Each question of the attempt is stored as an attempted question, asynchronously, hence
        // the wait.
        waitFor(() -> "3".equals(InstituteServer.value("SELECT COUNT(*) FROM attempted_questions WHERE user_email = ?", STUDENT_EMAIL)));
    }

    @Test
    public void topicsOfEveryBatchAndAChoiceWithoutQuestions() throws Exception {
        MainActivity home = startStudent();
        DUMRPreferences.saveEmailId("priya.demo@gmail.com"); // in B101 and B102
        InstituteServer.update("DELETE FROM questions WHERE topic_id = 4");
        View practice = tab(home, PracticeTest.class).getView();
        RecyclerView topics = (RecyclerView) practice.findViewById(R.id.recycler);
        // This user sees the topics of both batches, four in all, including one whose questions
        // were just deleted.
        waitFor(() -> topics.getAdapter().getItemCount() == 4);
        String shown = shown(topics);
        assertTrue(shown, shown.contains("Kinematics, Total Questions : 2") && shown.contains("Quadratic equations, Total Questions : 0"));
        // The list order is not fixed, so the zero-question topic is found at either the first or
        // the last row.
        int quadratic = shown.indexOf("Quadratic") < shown.indexOf("Units") ? 0 : 3;
        row(topics, quadratic).performClick();
        practice.findViewById(R.id.start).performClick();
        waitFor(() -> "No questions found!".equals(ShadowToast.getTextOfLatestToast()));
        // With no questions returned, the topic list stays visible and no question view opens.
        assertEquals(View.VISIBLE, topics.getVisibility());
        assertEquals(View.GONE, practice.findViewById(R.id.question_view).getVisibility());
    }

    @Test
    public void leavingAttemptedTestsBeforeTheReplyDoesNotCrash() throws Exception {
        MainActivity home = startStudent();
        // The first round has the request fail and the second has the reply arrive after the
        // screen is left. Both must be harmless.
        for (boolean down : new boolean[]{true, false}) {
            RecyclerView tests = (RecyclerView) tab(home, AttemptedTest.class).getView().findViewById(R.id.recycler);
            waitFor(() -> tests.getAdapter().getItemCount() == 1);
            InstituteServer.down(down);
            row(tests, 0).performClick();
            home.onBackPressed(); // the tests screen is left before the reply
            settle(300);
            InstituteServer.down(false);
        }
        // After both rounds the tab must still load its single attempt.
        RecyclerView tests = (RecyclerView) tab(home, AttemptedTest.class).getView().findViewById(R.id.recycler);
        waitFor(() -> tests.getAdapter().getItemCount() == 1);
        row(tests, 0).performClick();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_post));
        home.getSupportFragmentManager().executePendingTransactions(); // another screen opened before the reply
        settle(300);
        // A late reply must not replace the screen the user moved to.
        assertTrue(current(home) instanceof Post);
    }

    @Test
    public void attemptedTestDetailsSurviveTurningTheScreen() throws Exception {
        validatedStudent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(300);
        RecyclerView tests = (RecyclerView) tab(controller.get(), AttemptedTest.class).getView().findViewById(R.id.recycler);
        waitFor(() -> tests.getAdapter().getItemCount() == 1);
        row(tests, 0).performClick();
        waitFor(() -> current(controller.get()) instanceof AttemptedTestDetails);
        settle(200);
        // Recreating the activity stands in for turning the screen; the details must come back
        // with their data.
        MainActivity home = controller.recreate().get();
        settle(200);
        home.onBackPressed(); // from the home screen the restarted activity opened on top
        ViewPager details = (ViewPager) home.findViewById(R.id.pager);
        // Page 1 of the seeded attempt is an unattempted question.
        assertEquals("You didn't attempted this answer", ((TextView) page(details, 1).findViewById(R.id.ans_status)).getText().toString());
    }

    /** Opens TEST from the drawer and returns its tab of the given type. */
    private static <T extends Fragment> T tab(MainActivity home, Class<T> type) throws Exception {
        // Selecting TEST again reopens the section each time, so a later call gets fresh tab
        // fragments.
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_test));
        settle(100);
        // The tabs are child fragments of the fragment in the container.
        for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View page(ViewPager pager, int i) {
        // Relies on instantiateItem giving back the fragment already placed at that position, so
        // the visible page is the one read.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** Clicks the option boxes of question i, which must be the one shown. */
    private static void check(ViewPager pager, int i, int... boxes) throws Exception {
        // Boxes are only clicked on the page on screen; settle lets that page finish its setup
        // first.
        assertEquals(i, pager.getCurrentItem());
        settle(50);
        for (int box : boxes) page(pager, i).findViewById(box).performClick();
    }

    private static String shown(RecyclerView list) {
        // The texts of the laid-out rows, flattened into a single list string for whole-list
        // comparisons.
        return texts(layout(list)).toString();
    }
}
