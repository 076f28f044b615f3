/*
 * Robolectric tests of the profile screen in both the student and the teacher home. Each test
 * starts a home and opens its profile through profile(). It then checks the shown fields, photo
 * uploads and field edits against what InstituteServer returns for SQL queries on the users table.
 * pick() answers the chooser a button starts with a generated PNG and returns the column's new
 * value. edit() fills and submits the field's edit dialog. Every activity passed to profile() is
 * kept in started, so that endScreens can destroy it after each test.
 */
package app.melsavik.com.student_app;

import static app.melsavik.com.student_app.InstituteInfoTest.glideModel;
import static app.melsavik.com.student_app.InstituteInfoTest.open;
import static app.melsavik.com.student_app.InstituteInfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import stub.institute.InstituteServer;

/** The student's and the teacher's profile: fields, photo uploads, field edits. */
public class ProfileTest extends AppTestBase {
    /**
     * Holds every activity passed to profile(), for endScreens to destroy. Activities started
     * without profile() are not recorded.
     */
    private final List<Activity> started = new ArrayList<>();

    /** Ends the screens, so that their profile fragments stop listening on the event bus. */
    @After
    public void endScreens() {
        // The list is never cleared. JUnit 4 builds a new test-class instance for each test
        // method, so each run only destroys the screens of its own test.
        for (Activity a : started) new Instrumentation().callActivityOnDestroy(a);
    }

    @Test
    public void studentProfileShowsTheStoredFields() throws Exception {
        View v = profile(startStudent());
        // The city text serves as the marker that the stored fields have been filled in; the
        // containsAll check below runs only after it matches.
        waitFor(() -> text(v, R.id.city).equals("Jaipur"));
        // containsAll ignores order and extra texts, so this only proves that each expected value
        // appears somewhere in the profile's view tree.
        assertTrue(texts(v).containsAll(Arrays.asList("Rahul Verma", STUDENT_EMAIL, "9876500002", "2006-08-21",
                "Suresh Verma", "12", "General", "Male", "Jaipur", "Rajasthan", "Indian", "RAHUL01")));
        // Only the suffix of the image model is compared, so the part before /uploads/ may be
        // anything.
        assertTrue(glideModel(v.findViewById(R.id.profile_image)).endsWith("/uploads/student_profile.png"));
    }

    @Test
    public void studentChangesThePhoto() throws Exception {
        MainActivity a = startStudent();
        View v = profile(a);
        // The address is written into the query instead of being bound as a parameter, because
        // pick() hands the query to InstituteServer.value with no arguments.
        String photo = pick(a, v, R.id.change_photo, "SELECT profile_photo FROM users WHERE email = 'student.demo@gmail.com'");
        // The condition needs both the saved preference and the drawer header image to carry the
        // new file name before the test goes on.
        waitFor(() -> DUMRPreferences.getUserImage().equals(photo) && glideModel(header(a).findViewById(R.id.imageView)).endsWith("/uploads/" + photo));
        // Checked after the wait, so the profile's own image must already show the upload by the
        // time the header has switched.
        assertTrue(glideModel(v.findViewById(R.id.profile_image)).endsWith("/uploads/" + photo));
    }

    @Test
    public void studentEditsAFieldAndTheName_emptyValueRefused() throws Exception {
        MainActivity a = startStudent();
        View v = profile(a);
        // Waiting for the loaded city first means the later check for the edited value cannot be
        // met by, or overwritten by, the initial load.
        waitFor(() -> text(v, R.id.city).equals("Jaipur"));
        edit(v, R.id.city, "Udaipur");
        waitFor(() -> text(v, R.id.city).equals("Udaipur"));
        // The column is read from the server database, so this proves the edit was sent and
        // stored, not only shown.
        assertEquals("Udaipur", InstituteServer.value("SELECT city FROM users WHERE email = ?", STUDENT_EMAIL));

        edit(v, R.id.name, "Rahul Kumar Verma");
        // A name edit must reach both the drawer header and the profile field before the database
        // is checked.
        waitFor(() -> text(header(a), R.id.name).equals("Rahul Kumar Verma") && text(v, R.id.name).equals("Rahul Kumar Verma"));
        assertEquals("Rahul Kumar Verma", InstituteServer.value("SELECT name FROM users WHERE email = ?", STUDENT_EMAIL));

        // The value is two spaces. Blank-only input is expected to be refused like empty input: a
        // toast, and the dialog left open.
        Dialog dialog = edit(v, R.id.state, "  ");
        assertEquals("Please enter a valid value!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // settle(300) gives any request that might have been sent time to finish before the column
        // is checked for its old value.
        settle(300);
        assertEquals("Rajasthan", InstituteServer.value("SELECT state FROM users WHERE email = ?", STUDENT_EMAIL));
    }

    @Test
    public void teacherProfileShowsFields_uploadsPhotoAndId_editsAField() throws Exception {
        TeacherMainActivity a = startTeacher();
        View v = profile(a);
        // The qualification text is this screen's marker that the teacher's fields have loaded.
        waitFor(() -> text(v, R.id.qualification).equals("M.Sc. Physics"));
        assertTrue(texts(v).containsAll(Arrays.asList("Anita Sharma", "9876500001", "Female", "1985-04-12",
                "Science", "Physics", "anita.sharma", "anita_sharma", "anita-sharma")));

        // The photo and then the ID document are picked one after the other. Each pick waits for
        // its own column to change, so the second tap's chooser is the next activity started.
        String photo = pick(a, v, R.id.change_photo, "SELECT profile_photo FROM users WHERE email = 'teacher.demo@gmail.com'");
        String id = pick(a, v, R.id.change_id, "SELECT id_document FROM users WHERE email = 'teacher.demo@gmail.com'");
        // All three images must show the uploads: the ID image, the header photo and the profile
        // photo.
        waitFor(() -> glideModel(v.findViewById(R.id.id_image)).endsWith("/uploads/" + id)
                && glideModel(header(a).findViewById(R.id.imageView)).endsWith("/uploads/" + photo) && glideModel(v.findViewById(R.id.profile_image)).endsWith("/uploads/" + photo));
        // The qualification document column is expected to keep its stored value through both
        // uploads.
        assertEquals("teacher_degree.pdf", InstituteServer.value("SELECT qualification_document FROM users WHERE email = ?", TEACHER_EMAIL));

        edit(v, R.id.subject, "Electronics");
        waitFor(() -> text(v, R.id.subject).equals("Electronics"));
        assertEquals("Electronics", InstituteServer.value("SELECT subject FROM users WHERE email = ?", TEACHER_EMAIL));
    }

    @Test
    public void studentPicksAFileThatIsNoPicture_isAskedForAnother() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture decoded from text
        MainActivity a = startStudent();
        View v = profile(a);
        // A text file placed where pick() puts its pictures, so only the content differs from a
        // valid pick.
        File notes = new File(Environment.getExternalStorageDirectory(), "DCIM/notes.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "Chapter 3: laws of motion".getBytes());
        v.findViewById(R.id.change_photo).performClick();
        // The result goes to whatever intent the tap started, without the chooser check that
        // pick() makes.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        waitFor(() -> "Try to select another file".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast, settle lets any late upload finish before the photo column is
        // checked for its original value.
        settle(300);
        assertEquals("student_profile.png", InstituteServer.value("SELECT profile_photo FROM users WHERE email = ?", STUDENT_EMAIL));
    }

    // ------------------------------------------------------------------ helpers

    private View profile(AppCompatActivity a) throws Exception {
        // Recorded before the screen is opened, so endScreens destroys the activity even if open()
        // fails.
        started.add(a);
        return open(a, R.id.nav_proflie);
    }

    private static View header(AppCompatActivity a) {
        // Header view 0 of the drawer's NavigationView is where these tests find the name text and
        // the photo image.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Taps the view that starts a picker, returns a real picture on external storage as the picker
     * would, and waits until the server keeps the upload as the column's new file; its name.
     */
    private static String pick(AppCompatActivity a, View v, int button, String column) throws Exception {
        // Read before the tap so the wait below can spot any change. It must be non-null, since
        // the wait calls equals on it.
        String before = InstituteServer.value(column);
        // The button id goes into the file name, so the photo pick and the ID pick in one test
        // write different files.
        File png = new File(Environment.getExternalStorageDirectory(), "DCIM/picked" + button + ".png");
        png.getParentFile().mkdirs();
        // Encodes a blank 60 by 40 RGB image as PNG, giving the app a picture it can decode.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        v.findViewById(button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The tap must start a chooser. Its result is then delivered as RESULT_OK with the file
        // URI as data, as a picker would return it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Any new value ends the wait, so the file name the server assigns need not be known in
        // advance.
        waitFor(() -> !before.equals(InstituteServer.value(column)));
        String stored = InstituteServer.value(column);
        // The new name must also exist as a file under uploads on the server, not only in the
        // column.
        assertNotNull(InstituteServer.file("uploads/" + stored));
        return stored;
    }

    /** Taps the field, types the value into the edit dialog and submits it; the dialog. */
    private static Dialog edit(View v, int field, String value) {
        v.findViewById(field).performClick();
        // The latest dialog is taken to be the one this tap opened. Its R.id.text field gets the
        // value, and its R.id.submit button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(value);
        dialog.findViewById(R.id.submit).performClick();
        return dialog;
    }
}
