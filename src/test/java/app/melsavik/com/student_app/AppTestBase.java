package app.melsavik.com.student_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import stub.institute.InstituteServer;

/** Starts the institute server stand-in once, resets its data and the app's preferences before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String TEACHER_EMAIL = "teacher.demo@gmail.com";
    public static final String TEACHER_PASSWORD = "teach123";
    public static final String STUDENT_EMAIL = "student.demo@gmail.com";
    public static final String STUDENT_PASSWORD = "stud1234";

    @Before
    public void startServer() throws Exception {
        InstituteServer.start();
        InstituteServer.reset();
        FirebaseAuth.resetForTests();
        FirebaseDatabase.resetForTests();
        DUMRPreferences.logout();
    }

    /** What the app asked for over plain http: only the licence requests, which stay as given; the rest went over https. */
    @After
    public void nothingButTheLicenceRequestsWentOverPlainHttp() {
        TreeSet<String> plain = new TreeSet<>(InstituteServer.plainRequests());
        plain.removeAll(Arrays.asList("keyValidation.php", "getUserStatus.php"));
        Assert.assertEquals("[]", plain.toString());
    }

    /** Idles the main looper until the condition holds (Volley answers on it), failing after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }

    /** Lets pending requests answer: idles the main looper for at least the given time, and until the server
     *  stand-in has been quiet for 200 ms (10 s at most). */
    public static void settle(long millis) throws Exception {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < millis
                || (InstituteServer.quietMillis() < 200 && System.currentTimeMillis() - start < 10_000)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a signed-in teacher has after the real sign-in (Login.chkTeacherLogin). */
    protected TeacherMainActivity startTeacher() throws Exception {
        DUMRPreferences.saveBranchId("1");
        DUMRPreferences.saveUserName("Anita Sharma");
        DUMRPreferences.saveEmailId(TEACHER_EMAIL);
        DUMRPreferences.saveUserStatus(true);
        DUMRPreferences.saveMemberType("0");
        DUMRPreferences.saveSession("true");
        TeacherMainActivity activity = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
        settle(300);
        return activity;
    }

    /** What a student whose key was validated has (behind the licence gate), as Login.checkSession() reads it,
     *  with the chat account that Login made at the student's sign-in. */
    protected static void validatedStudent() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(STUDENT_EMAIL, STUDENT_PASSWORD);
        DUMRPreferences.saveEmailPassword(STUDENT_PASSWORD);
        DUMRPreferences.saveBranchId("1");
        DUMRPreferences.saveUserName("Rahul Verma");
        DUMRPreferences.saveEmailId(STUDENT_EMAIL);
        DUMRPreferences.saveUserStatus(true);
        DUMRPreferences.saveMemberType("1");
        DUMRPreferences.saveSession("true");
    }

    /** The student's home, started as validatedStudent(). */
    protected MainActivity startStudent() throws Exception {
        validatedStudent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        return activity;
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every shown text under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Measures and lays the view out on a tall screen, so that a list binds all its rows. */
    public static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 40000);
        return view;
    }

    /** The list's row at that position, the list laid out first. */
    public static View row(RecyclerView list, int position) {
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of that type in the tree under the view, the view included. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The fragment shown in the activity's container. */
    public static Fragment current(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
