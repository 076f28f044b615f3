/*
 * Hosts the teacher's screens in one container and switches between them from a navigation drawer,
 * showing the signed-in user's name and photo in the drawer header. Fragments call the public pick
 * methods, which save a picker code in DUMRPreferences and open a system chooser. The chosen item
 * comes back through onActivityResult, which turns the content URI into a file path and posts it
 * on the default EventBus as an EventResult carrying the same code. The activity registers on that
 * bus in onCreate and leaves it in onDestroy. It also listens for EventResult itself, so its own
 * path posts reach onEvent along with login results.
 */
package app.melsavik.com.student_app.activity;

import app.melsavik.com.sanjeev.activity.Login;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.fragment.AboutInstitute;
import app.melsavik.com.student_app.fragment.AssignedTask;
import app.melsavik.com.student_app.fragment.BatchesList;
import app.melsavik.com.student_app.fragment.Chat;
import app.melsavik.com.student_app.fragment.Discussion;
import app.melsavik.com.student_app.fragment.EventFragment;
import app.melsavik.com.student_app.fragment.MyDiscussion;
import app.melsavik.com.student_app.fragment.NotificationFragment;
import app.melsavik.com.student_app.fragment.Post;
import app.melsavik.com.student_app.fragment.ReportToDeveloper;
import app.melsavik.com.student_app.fragment.ResourcePoint;
import app.melsavik.com.student_app.fragment.Syllabus;
import app.melsavik.com.student_app.fragment.TeacherAttandance;
import app.melsavik.com.student_app.fragment.TeacherProfile;
import app.melsavik.com.student_app.fragment.TeacherTask;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.FileUtils;
import app.melsavik.com.student_app.helper.RemoteOperations;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.utils.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing Constants lets APP_DIRECTORY and APPLE_DIRECTORY be used without qualification. The
 * drawer, toolbar and header views are looked up in onCreate and must exist before any public
 * method here is called.
 */
public class TeacherMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Constants {


    /**
     * Request codes given to startActivityForResult. Android hands the same value back as
     * requestCode in onActivityResult, and the pick methods also store it as a string picker code,
     * so each code must be unique within this activity.
     */
    private static final int PICK_IMAGE = 344;
    private static final int PICK_POST_IMAGE = 9869;
    private static final int PICK_POST_VIDEO = 3465;
    private static final int PICK_PROFILE_PHOTO = 6748;
    private static final int PICK_TEACHER_PROFILE_PHOTO = 9888;
    private static final int PICK_COMMENT_PHOTO = 111;
    private static final int PICK_ASSIGNMENT_FILE = 1898;
    private static final int PICK_ID_IMAGE = 1987;
    private static final int PICK_QUALIFICATION_IMAGE = 1947;
    private static final int PICK_ASSIGNMENT_PHOTO = 1998;
    private ArrayList<String> docPaths = new ArrayList<>();
    private ArrayList<String> photoPaths = new ArrayList<>();
    private int MAX_ATTACHMENT_COUNT = 10;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private TextView textView;
    private ImageView profile;
    private DatabaseReference root;
    /**
     * java.io.File drops the trailing separator when it normalises the path, and getAbsolutePath
     * resolves a relative directory against the process working directory.
     */
    private String mFileName = new File(APP_DIRECTORY + File.separator).getAbsolutePath();
    private String mAppleName = new File(APPLE_DIRECTORY + File.separator).getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // EventBus throws if the same subscriber registers twice, so registration is guarded for
        // the case where onCreate runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation button to the drawer. syncState makes the icon match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.invalidate();
        // The teacher menu is inflated in code instead of from the layout, so item positions used
        // with getItem (12 below, pos in toggleToolbar) follow the order in
        // activity_main_teacher_drawer.
        navigationView.inflateMenu(R.menu.activity_main_teacher_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(0);
        // The header's first view holds the photo and name widgets that setImage and setName later
        // update.
        View header = navigationView.getHeaderView(0);
        profile = header.findViewById(R.id.imageView);
        textView = header.findViewById(R.id.name);
        textView.setText(DUMRPreferences.getUserName());
        // The photo URL is a fixed upload path plus the stored image file name. Glide shows the
        // progress drawable while loading and ic_default if the load fails, and skips animation
        // and transformation.
        Glide.with(this).load("https://media.example/app//android/uploads/" + DUMRPreferences.getUserImage()).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_default).centerCrop().dontAnimate().dontTransform()).into(profile);
        // Clear the temporary folder left over from earlier sessions
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".EDUAPLHA_TEMP");
        // Removes the temporary folder and everything in it before any new picks or uploads happen
        // in this session.
        deleteFolder(dir.toString());
        // These three remote calls run on every creation of the activity, including recreation
        // after a configuration change.
        RemoteOperations.getInstance().getUserData();
        RemoteOperations.getInstance().getContactDetails();
        RemoteOperations.getInstance().updateFCMToken();
        // A stored target of "notification" opens the notification screen once. The stored value
        // is cleared first, so the next launch falls back to the post feed.
        if (DUMRPreferences.getTargetFragment().equals("notification") && !DUMRPreferences.getTargetFragment().equals("")) {
            DUMRPreferences.saveTargetFragment("");
            // Checks the item at position 12 and the nav_notification id so the drawer highlight
            // matches the opened screen.
            navigationView.getMenu().getItem(12).setChecked(true);
            navigationView.setCheckedItem(R.id.nav_notification);
            transctFragment(new NotificationFragment(), "NOTIFICATION");
        } else {
            // This first transaction also goes on the back stack, so one back press can pop it and
            // leave the container empty.
            transctFragment(new Post(), "POST");
        }
    }

    /**
     * Deletes a directory tree given as a path string. A missing path does nothing.
     */
    private static void deleteFolder(String folder) {
        recursiveDelete(new File(folder));
    }

    /**
     * Walks depth first so a directory's children are removed before the directory, because
     * File.delete fails on a non-empty directory. The boolean results of delete are not checked.
     */
    private static void recursiveDelete(File file) {
        if (!file.exists())
            return;

        if (file.isDirectory()) {
            for (File f : file.listFiles())
                recursiveDelete(f);
        }
        file.delete();
    }


    /**
     * Opens the drawer from the start edge for callers that do not use the toolbar toggle.
     */
    public void openDrawer() {
        drawer.openDrawer(Gravity.START);
    }

    /**
     * Reloads the header photo with the same URL pattern as onCreate, using the application
     * context so the Glide request follows the application lifecycle. onEvent calls it when the
     * stored picker code is "show_image".
     */
    public void setImage() {
        Glide.with(DUMRMaster.applicationContext).load("https://media.example/app//android/uploads/" + DUMRPreferences.getUserImage()).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_default).centerCrop().dontAnimate().dontTransform()).into(profile);
    }

    /**
     * Replaces the header name shown since onCreate.
     */
    public void setName(String name) {
        textView.setText(name);
    }

    /**
     * Each pick method follows this pattern: store the request code as a string, then open a
     * chooser for the matching MIME type. Here the stored value is "9888", since "".trim() is
     * empty and the concatenation only converts the int. Subscribers can compare getPickerCode
     * against the code on the returned EventResult.
     */
    public void pickTeacherProfilePhoto() {
        DUMRPreferences.setPickerCode(PICK_TEACHER_PROFILE_PHOTO + "".trim());
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, "Select Profile Photo"),
                PICK_TEACHER_PROFILE_PHOTO);
    }

    public void pickPostPhoto() {
        DUMRPreferences.setPickerCode(PICK_POST_IMAGE + "".trim());
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                PICK_POST_IMAGE);
    }

    /**
     * Same flow as the photo pickers, but the chooser only offers video content.
     */
    public void pickPostVideo() {
        DUMRPreferences.setPickerCode(PICK_POST_VIDEO + "".trim());
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        this.startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_POST_VIDEO);
    }

    public void pickCommentPhoto() {
        DUMRPreferences.setPickerCode(PICK_COMMENT_PHOTO + "".trim());
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, "Select Photo"),
                PICK_COMMENT_PHOTO);
    }

    public void pickAssignmentFile() {
        DUMRPreferences.setPickerCode(PICK_ASSIGNMENT_FILE + "".trim());
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, "Select File"),
                PICK_ASSIGNMENT_FILE);
    }

    /**
     * The ID and qualification pickers differ only in their codes, so subscribers tell them apart
     * by picker code alone.
     */
    public void pickIdImage() {
        DUMRPreferences.setPickerCode(PICK_ID_IMAGE + "".trim());
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, "Select Photo"),
                PICK_ID_IMAGE);
    }

    public void pickQualificationImage() {
        DUMRPreferences.setPickerCode(PICK_QUALIFICATION_IMAGE + "".trim());
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, "Select Photo"),
                PICK_QUALIFICATION_IMAGE);
    }


    /**
     * All three branches are identical: the container's content is replaced by the fragment under
     * the given tag, and the transaction is pushed onto the back stack under the same name. Every
     * call adds an entry, so picking drawer items five times needs five back presses to unwind.
     * onBackPressed reads the tag given here.
     */
    public void transctFragment(Fragment fragment, String tag) {
        if (tag.equals("DISCUSSION")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } else if (tag.equals("TAG_FRAGMENT")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case needs RESULT_OK and a non-null data URI, so a cancelled chooser posts
        // nothing. A successful pick posts the resolved file path with its request code as a
        // string, for example "1898" for an assignment file.
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // The URI is turned into a file system path with the application context, so
                    // subscribers get a path string and not a content URI.
                    String result = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(result);
                    event.setPickerCode("" + PICK_IMAGE);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_POST_IMAGE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_POST_IMAGE);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_POST_VIDEO:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_POST_VIDEO);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_PROFILE_PHOTO:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_PROFILE_PHOTO);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_TEACHER_PROFILE_PHOTO:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_TEACHER_PROFILE_PHOTO);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_COMMENT_PHOTO:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_COMMENT_PHOTO);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_ASSIGNMENT_FILE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_ASSIGNMENT_FILE);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_ID_IMAGE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_ID_IMAGE);
                    EventBus.getDefault().post(event);
                }
                break;
            case PICK_QUALIFICATION_IMAGE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = FileUtils.getPath(DUMRMaster.applicationContext, data.getData());
                    EventResult event = new EventResult();
                    event.setResult(path);
                    event.setPickerCode("" + PICK_QUALIFICATION_IMAGE);
                    EventBus.getDefault().post(event);
                }
            // Any request code not listed here, including those from fragments or other callers,
            // is ignored after the superclass has handled it.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Without it the bus would keep a reference to this
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer and does nothing else.
        drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                // The toolbar that toggleToolbar can hide is shown again when leaving a screen
                // tagged "DISCUSSION".
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment.getTag().equals("DISCUSSION")) {
                    toolbar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // With an empty container, findFragmentById returns null and getTag throws. The
                // catch then closes this task's activities, and super.onBackPressed still runs
                // afterwards.
                finishAffinity();
            }
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer item opens a new fragment instance under its own tag, so repeated selections
        // rebuild the screen instead of reusing it.
        int id = item.getItemId();
        if (id == R.id.nav_post) {
            transctFragment(new Post(), "POST");
        } else if (id == R.id.nav_proflie) {
            transctFragment(new TeacherProfile(), "PROFILE");
        } else if (id == R.id.nav_batches) {
            transctFragment(new BatchesList(), "BATCHES");
        } else if (id == R.id.nav_attendence) {
            transctFragment(new TeacherAttandance(), "ATTENDENCE");
        } else if (id == R.id.nav_chat) {
            transctFragment(new Chat(), "CHAT");
        }
        else if (id == R.id.nav_discussion) {
            transctFragment(new Discussion(), "DISCUSSION");
        }
        else if (id == R.id.nav_my_discussion) {
            transctFragment(new MyDiscussion(), "MY_DISCUSSION");
        } else if (id == R.id.nav_events) {
            transctFragment(new EventFragment(), "EVENT");
        } else if (id == R.id.nav_syllabus) {
            transctFragment(new Syllabus(), "SYLLABUS");
        } else if (id == R.id.nav_resource) {
            transctFragment(new ResourcePoint(), "RESOURCE_POINT");
        } else if (id == R.id.nav_about_intitute) {
            transctFragment(new AboutInstitute(), "ABOUT_INSTITUTE");
        } else if (id == R.id.nav_task) {
            transctFragment(new TeacherTask(), "TEACHER_TASK");
        } else if (id == R.id.nav_ass_task) {
            transctFragment(new AssignedTask(), "ASSIGNED_TASK");
        } else if (id == R.id.nav_notification) {
            transctFragment(new NotificationFragment(), "NOTIFICATION");
        } else if (id == R.id.nav_logout) {
            // Login is opened and this activity finished only when logout reports success.
            // Otherwise the user stays here with the drawer closed.
            if (DUMRPreferences.logout()) {
                startActivity(new Intent(this, Login.class));
                finish();
            }
        } else if (id == R.id.nav_query) {
            transctFragment(new ReportToDeveloper(), "REPORT_TO_DEVELOPER");
        }
        // The drawer is closed for every item, and returning true marks the chosen item as
        // selected.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * A state of 1 hides the toolbar and any other value shows it. pos is used both as a menu
     * position for getItem and as an id for setCheckedItem, so toggleToolbar(1, 3) checks the
     * fourth menu item and hides the toolbar.
     */
    public void toggleToolbar(int state, int pos) {
        navigationView.getMenu().getItem(pos).setChecked(true);
        navigationView.setCheckedItem(pos);
        if (state == 1)
            toolbar.setVisibility(View.GONE);
        else
            toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus uses its default posting mode, so this runs on the posting thread. Events posted
     * from onActivityResult therefore arrive on the main thread. The activity's own path events
     * also come here and reach the picker-code check unless the path text is exactly "done" or
     * "failed".
     */
    @Subscribe
    public void onEvent(EventResult event) {
        if (event.getResult().equals("done")) {
            Toaster.LongToast("Login successful!");
        } else if (event.getResult().equals("failed")) {
            Toaster.LongToast("Login failed!");
        } else if (DUMRPreferences.getPickerCode().equals("show_image")) {
            setImage();
        }
    }

}
