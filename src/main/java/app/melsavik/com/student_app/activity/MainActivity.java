/*
 * Runs the student app's main screen: a navigation drawer whose items swap fragments into one
 * container, plus shared services that those fragments call back into. onCreate registers with
 * EventBus, builds the toolbar and drawer, fills the drawer header, clears a temp folder, starts
 * remote fetches and the Firebase login, sets the unread badges, picks the first fragment from a
 * saved target value, and may show a fee dialog. Pickers started here return through
 * onActivityResult. It either posts an EventResult carrying the picker code and path for whichever
 * fragment listens, or copies the file into the app directory and hands it to uploadMessageFile.
 * An upload whose server response contains "0" is then written as a chat message to Firebase, in
 * the room saved as the last chat.
 */
package app.melsavik.com.student_app.activity;

import app.melsavik.com.sanjeev.activity.Login;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.database.DBHandler;
import app.melsavik.com.student_app.firebase.FirebaseLogin;
import app.melsavik.com.student_app.fragment.AboutInstitute;
import app.melsavik.com.student_app.fragment.AssignedTask;
import app.melsavik.com.student_app.fragment.Attendance;
import app.melsavik.com.student_app.fragment.BatchesList;
import app.melsavik.com.student_app.fragment.Chat;
import app.melsavik.com.student_app.fragment.Discussion;
import app.melsavik.com.student_app.fragment.EventFragment;
import app.melsavik.com.student_app.fragment.FeeDetails;
import app.melsavik.com.student_app.fragment.MyDiscussion;
import app.melsavik.com.student_app.fragment.NotificationFragment;
import app.melsavik.com.student_app.fragment.Post;
import app.melsavik.com.student_app.fragment.Profile;
import app.melsavik.com.student_app.fragment.Referals;
import app.melsavik.com.student_app.fragment.ReportToDeveloper;
import app.melsavik.com.student_app.fragment.ResourcePoint;
import app.melsavik.com.student_app.fragment.SyllabusStudent;
import app.melsavik.com.student_app.fragment.Tests;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.FileOperations;
import app.melsavik.com.student_app.helper.FileUtils;
import app.melsavik.com.student_app.helper.RemoteOperations;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ChatMessage;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.utils.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing Constants lets APP_DIRECTORY, APPLE_DIRECTORY, STUDENT_POST and STUDENT_CHAT be
 * used here without qualification.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,Constants {

    /**
     * Built in onCreate before login() is called on it, so it must not be used earlier.
     */
    private FirebaseLogin firebaseLogin;
    /**
     * Reassigned on every sendMessage to the "coaching" node of the default Firebase database.
     */
    private DatabaseReference root;

    /**
     * Paths returned by the document picker; cleared before each pick and again when a result
     * arrives, so it only ever holds the latest selection.
     */
    private ArrayList<String> docPaths = new ArrayList<>();
    /**
     * Paths returned by the photo picker; cleared the same way as docPaths.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Limit used in the pickers' size check and in their toast text.
     */
    private int MAX_ATTACHMENT_COUNT = 10;

    private Toolbar toolbar;
    /**
     * Assigned in getFeeStatus before the dialog is shown, so the close button's listener finds it
     * set when tapped.
     */
    private AlertDialog dialog_view;
    /**
     * Drawer header views, looked up once in onCreate; setImage and setName update them later.
     */
    private ImageView profile;
    private TextView textView;

    private DrawerLayout drawer;

    private NavigationView navigationView;

    /**
     * Absolute path of APP_DIRECTORY. uploadMessageFile reads the file to send from this directory
     * by name, so a file must be copied here before it is uploaded.
     */
    private String mFileName = new File(APP_DIRECTORY + File.separator).getAbsolutePath();
    /**
     * Staging directory: picked files are copied here first and then copied on into mFileName.
     */
    private String mAppleName = new File(APPLE_DIRECTORY + File.separator).getAbsolutePath();
    /**
     * Shared notification settings, filled once in onCreate and reused by every upload request.
     */
    private UploadNotificationConfig config = new UploadNotificationConfig();

    /**
     * Request codes for the system pickers. Each pick method also stores its code as a string in
     * preferences, and onActivityResult switches on the code it gets back. PICK_IMAGE is only
     * handled in onActivityResult in this class.
     */
    private static final int PICK_POST_IMAGE = 9869;
    private static final int PICK_POST_VIDEO = 3465;
    private static final int PICK_MSSG_VIDEO = 3498;
    private static final int PICK_PROFILE_PHOTO = 6748;
    private static final int PICK_COMMENT_PHOTO = 111;
    private static final int PICK_IMAGE = 344;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registering the same subscriber twice makes EventBus throw, so a recreated activity
        // checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created before login() below, which needs it.
        firebaseLogin = new FirebaseLogin(MainActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        // Ties the toolbar's menu icon to the drawer; syncState makes the icon match whether the
        // drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Every upload's notification shares this title and icon, plays a ringtone, and is cleared
        // when tapped.
        config.setTitleForAllStatuses("Uploading selected file")
                .setIconForAllStatuses(R.mipmap.ic_launcher)
                .setRingToneEnabled(true)
                .setClearOnActionForAllStatuses(true);

        navigationView = findViewById(R.id.nav_view);
        navigationView.invalidate();
        // The menu is inflated here at runtime, so it must come before getMenu().getItem(...)
        // below, which indexes into the inflated items.
        navigationView.inflateMenu(R.menu.activity_main_drawer);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        navigationView.getMenu().getItem(STUDENT_POST).setChecked(true);
        navigationView.setCheckedItem(0);


        // Header index 0 holds the profile image and the name view used by setImage and setName.
        View header = navigationView.getHeaderView(0);
        profile = header.findViewById(R.id.imageView);
        textView = header.findViewById(R.id.name);
        textView.setText(DUMRPreferences.getUserName());

        // Loads the profile photo by adding the stored image name to the upload base URL. A
        // spinner shows while loading and an exclamation icon shows on failure; no transform or
        // animation is applied.
        Glide.with(MainActivity.this)
                .load("https://app-host.example/api//android/uploads/" + DUMRPreferences.getUserImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_exclamation)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(profile);

        // Clear the temporary folder left from earlier sessions
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + ".EDUAPLHA_TEMP");
        // Removes the temp folder and everything inside it at each start; recursiveDelete simply
        // returns if the folder is absent.
        deleteFolder(dir.toString());

        // Remote fetches and the FCM token update are started before the Firebase login and before
        // any fragment is loaded.
        RemoteOperations.getInstance().getUserData();
        RemoteOperations.getInstance().getContactDetails();
        RemoteOperations.getInstance().updateFCMToken();

        // Sign the user in to Firebase for chat and push
        firebaseLogin.login();

        // Badges are set once here, and transctFragment recomputes them on every fragment switch.
        setNavItemCount();

        /*
          Checking fragment to be loaded on top using tag
         */
        if(DUMRPreferences.getTargetFragment().equals("notification") &&
                !DUMRPreferences.getTargetFragment().equals("")){

            // Resets the saved target to "" before switching, so a later launch without a new
            // target opens Post instead of repeating this one.
            DUMRPreferences.saveTargetFragment("");

            navigationView.getMenu().getItem(12).setChecked(true);
            navigationView.setCheckedItem(R.id.nav_notification);
            transctFragment(new NotificationFragment(), "NOTIFICATION");

        }else if(DUMRPreferences.getTargetFragment().equals("chat") &&
                !DUMRPreferences.getTargetFragment().equals("")){

            // Same reset as above. For example, a saved "chat" is cleared, the chat item is
            // checked, and Chat is loaded under the tag CHAT.
            DUMRPreferences.saveTargetFragment("");

            navigationView.getMenu().getItem(STUDENT_CHAT).setChecked(true);
            navigationView.setCheckedItem(R.id.nav_chat);

            transctFragment(new Chat(), "CHAT");
        }else {
            // Any other saved value, including "", opens the Post feed.
            transctFragment(new Post(), "POST");
        }

        // Runs after the first fragment transaction, so the fee dialog appears over the opening
        // fragment.
        getFeeStatus();
    }

    /**
     * Shows the fee reminder only when the saved fee flag is true. The text is the saved
     * next-payment date appended to a fixed sentence.
     */
    private void getFeeStatus(){
        if(DUMRPreferences.getFeeStatus()) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            final LayoutInflater inflater = this.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_fee, null);
            dialogBuilder.setView(dialogView);
            // Not cancelable, so back presses and outside taps leave it open; only the close
            // button dismisses it.
            dialogBuilder.setCancelable(false);

            Button close = dialogView.findViewById(R.id.close);
            TextView content = dialogView.findViewById(R.id.content);

            content.setText("Your due date for next payment is "+DUMRPreferences.getFeeNextDate());

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_view.cancel();

                }
            });

            dialog_view = dialogBuilder.create();
            dialog_view.show();
        }
    }

    /**
     * Lets other code replace the name shown in the drawer header.
     */
    public void setName(String name){
        textView.setText(name);
    }

    /**
     * Each badge is the TextView action view of a drawer item. Its number is the server count
     * minus the local count, shown only when above zero. For example, with a server post count of
     * 15 and a local count of 12 the Post badge shows "3"; a local count of 15 or more leaves it
     * blank.
     */
    private void setNavItemCount(){
        TextView post = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_post));
        TextView chat = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_chat));
        TextView discu = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_discussion));
        TextView assign = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_ass_task));

        post.setGravity(Gravity.CENTER_VERTICAL);
        post.setTypeface(null, Typeface.BOLD);
        post.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        chat.setGravity(Gravity.CENTER_VERTICAL);
        chat.setTypeface(null, Typeface.BOLD);
        chat.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        assign.setGravity(Gravity.CENTER_VERTICAL);
        assign.setTypeface(null, Typeface.BOLD);
        assign.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        int post_diff = DUMRPreferences.getServerPostCount() - DUMRPreferences.getPostCount();
        // The local chat count is the number of rows in the cursor from DBHandler.getAllMessages,
        // not a saved preference.
        int chat_diff = DUMRPreferences.getServerMessageCount() - DBHandler.getInstance().getAllMessages(DUMRMaster.applicationContext).getCount();
        int diss_diff = DUMRPreferences.getServerDiscussionCount() - DUMRPreferences.getDiscussionCount();
        int ass_diff = DUMRPreferences.getServerAssignmentCount() - DUMRPreferences.getAssignmentCount();

        Log.d("TOTAL_DIFF",chat_diff+"   "+diss_diff);


        if(post_diff > 0)
            post.setText(""+post_diff);
        else
            post.setText("");

        if(chat_diff > 0) {
            chat.setText("" + chat_diff);
            Log.d("CHAT_DIFF",DBHandler.getInstance().getAllMessages(DUMRMaster.applicationContext).getCount()+"   "+DUMRPreferences.getServerMessageCount());
        }
        else
            chat.setText("");

        if(diss_diff > 0)
            discu.setText(""+diss_diff);
        else
            discu.setText("");

        if(ass_diff > 0)
            assign.setText(""+ass_diff);
        else
            assign.setText("");

        // Only the post count is synced here. After the example above stores 15, the next call
        // blanks the Post badge unless the server count has risen. The chat, discussion and
        // assignment counts are not changed by this method.
        DUMRPreferences.savePostCount(DUMRPreferences.getServerPostCount());
    }

    /**
     * Entry point for clearing a folder by path; the work is done in recursiveDelete.
     */
    private static void deleteFolder(String folder) {
        recursiveDelete(new File(folder));
    }
    /**
     * Depth first: children are deleted before their directory, because File.delete fails on a
     * directory that is not empty.
     */
    private static void recursiveDelete(File file) {
        if (!file.exists())
            return;

        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                recursiveDelete(f);
            }
        }
        file.delete();
    }


    /**
     * Opens the drawer from the start edge without going through the toolbar toggle.
     */
    public void openDrawer(){
        drawer.openDrawer(Gravity.START);
    }

    /**
     * Reloads the header photo with the currently stored image name. It uses the application
     * context and shows the default icon on error. onEvent calls it when the saved picker code is
     * "show_image".
     */
    public void setImage(){
        Glide.with(DUMRMaster.applicationContext)
                .load("https://app-host.example/api//android/uploads/" + DUMRPreferences.getUserImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_default)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(profile);
    }

    /**
     * Starts the document picker for a single file, sorted by name in portrait. The choice comes
     * back to onActivityResult under FilePickerConst.REQUEST_CODE_DOC.
     */
    public void onPickDoc() {
        docPaths.clear();

        if (docPaths.size() == MAX_ATTACHMENT_COUNT) {
            Toaster.LongToast("Cannot select more than " + MAX_ATTACHMENT_COUNT + " items");
        } else {
            FilePickerBuilder.getInstance().setMaxCount(1)
                    .setSelectedFiles(docPaths)
                    .enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(Orientation.PORTRAIT_ONLY)
                    .pickFile(this);
        }
    }
    /**
     * Starts the image picker for a single photo, with a camera tile. The choice comes back under
     * FilePickerConst.REQUEST_CODE_PHOTO.
     */
    public void  onPickPhoto() {
        photoPaths.clear();

        if (photoPaths.size() == MAX_ATTACHMENT_COUNT) {
            Toaster.LongToast("Cannot select more than " + MAX_ATTACHMENT_COUNT + " items");
        } else {
            FilePickerBuilder.getInstance().setMaxCount(1)
                    .enableImagePicker(true)
                    .setCameraPlaceholder(R.drawable.ic_camera)
                    .withOrientation(Orientation.PORTRAIT_ONLY)
                    .pickPhoto(this);
        }
    }
    /**
     * Saves the request code as a string (the trim applies only to the empty string, so "9869" is
     * stored), then opens the system chooser for any image. The result arrives under
     * PICK_POST_IMAGE.
     */
    public void pickPostPhoto(){
        DUMRPreferences.setPickerCode(PICK_POST_IMAGE+"".trim());

        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), PICK_POST_IMAGE);
    }

    /**
     * Same pattern for a post video, with any video type allowed and the result arriving under
     * PICK_POST_VIDEO.
     */
    public void pickPostVideo(){
        DUMRPreferences.setPickerCode(PICK_POST_VIDEO+"".trim());

        Intent intent = new Intent();

        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Video"), PICK_POST_VIDEO);
    }

    /**
     * Video for a chat message; unlike the post pickers, its result is uploaded directly instead
     * of being posted as an event.
     */
    public void pickMessageVideo(){
        DUMRPreferences.setPickerCode(PICK_MSSG_VIDEO+"".trim());

        Intent intent = new Intent();

        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Video"), PICK_MSSG_VIDEO);
    }


    /**
     * Profile image pick; the chosen path reaches listeners as an EventResult with code
     * PICK_PROFILE_PHOTO.
     */
    public void pickProfilePhoto(){
        DUMRPreferences.setPickerCode(PICK_PROFILE_PHOTO+"".trim());

        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Profile Photo"), PICK_PROFILE_PHOTO);
    }

    /**
     * Comment image pick; the chosen path reaches listeners as an EventResult with code
     * PICK_COMMENT_PHOTO.
     */
    public void pickCommentPhoto(){
        DUMRPreferences.setPickerCode(PICK_COMMENT_PHOTO+"".trim());

        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Photo"), PICK_COMMENT_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every case acts only on RESULT_OK with non-null data; the system-picker cases also need
        // a non-null URI. Cancelled picks fall through with no effect, and FileUtils.getPath turns
        // the content URI into a file path.
        super.onActivityResult(requestCode, resultCode, data);
        String path;

        switch (requestCode) {
            case PICK_IMAGE:
                if(resultCode == RESULT_OK && data != null && data.getData() != null) {
                    path = FileUtils.getPath(DUMRMaster.applicationContext,data.getData());

                    // The event carries the request code as a string and the resolved path, so a
                    // subscriber can tell which pick it answers. This activity's own onEvent gets
                    // it too, but only acts on "done", on "failed", or on a saved picker code of
                    // "show_image".
                    EventResult event = new EventResult();
                    event.setPickerCode(PICK_IMAGE+"");
                    event.setResult(path);
                    EventBus.getDefault().post(event);

                }
                break;

            case PICK_POST_IMAGE:
                if(resultCode == RESULT_OK && data != null && data.getData() != null) {
                    path = FileUtils.getPath(DUMRMaster.applicationContext,data.getData());

                    EventResult event = new EventResult();
                    event.setPickerCode(PICK_POST_IMAGE+"");
                    event.setResult(path);
                    EventBus.getDefault().post(event);

                }
                break;

            case PICK_POST_VIDEO:
                if(resultCode == RESULT_OK && data != null && data.getData() != null) {
                    path = FileUtils.getPath(DUMRMaster.applicationContext,data.getData());

                    EventResult event = new EventResult();
                    event.setPickerCode(PICK_POST_VIDEO+"");
                    event.setResult(path);
                    EventBus.getDefault().post(event);
                }
                break;

            case PICK_MSSG_VIDEO:
                if(resultCode == RESULT_OK && data != null && data.getData() != null) {
                    path = FileUtils.getPath(DUMRMaster.applicationContext,data.getData());

                    // Two copies because the upload reads mFileName/<name>. For example,
                    // /x/clip.mp4 goes to mAppleName/clip.mp4 and then to mFileName/clip.mp4,
                    // which uploadMessageFile then sends.
                    FileOperations.copyFileOrDirectory(path, mAppleName);
                    FileOperations.copyFileOrDirectory(mAppleName + File.separator + new File(path).getName(),
                            mFileName);

                    // The File passed here is the original path, but only its name is used by
                    // uploadMessageFile.
                    uploadMessageFile(new File(path),"video");
                }
                break;

            case PICK_PROFILE_PHOTO:
                if(resultCode == RESULT_OK && data != null && data.getData() != null) {
                    path = FileUtils.getPath(DUMRMaster.applicationContext,data.getData());

                    EventResult event = new EventResult();
                    event.setPickerCode(PICK_PROFILE_PHOTO+"");
                    event.setResult(path);
                    EventBus.getDefault().post(event);
                }
                break;

            case PICK_COMMENT_PHOTO:
                if(resultCode == RESULT_OK && data != null && data.getData() != null) {
                    path = FileUtils.getPath(DUMRMaster.applicationContext,data.getData());

                    EventResult event = new EventResult();
                    event.setPickerCode(PICK_COMMENT_PHOTO+"");
                    event.setResult(path);
                    EventBus.getDefault().post(event);
                }

                break;
            // Each picked photo is decoded in ARGB_8888 and re-saved through storeImage. The
            // returned path is uploaded as "image", and the upload looks up only that file's name
            // under mFileName.
            case FilePickerConst.REQUEST_CODE_PHOTO:
                if(resultCode == RESULT_OK && data != null) {
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA));

                    for (int j = 0; j < photoPaths.size(); j++) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(j), options);

                        try {
                            uploadMessageFile(new File(FileOperations.getInstance().storeImage(bitmap)),
                                    "image");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Each document is staged and copied into mFileName like the video. It is then renamed
            // with the current time in milliseconds as the new-name argument, and the string
            // renamFile returns is the file uploaded as "file".
            case FilePickerConst.REQUEST_CODE_DOC:
                if(resultCode == RESULT_OK && data != null) {
                    docPaths.clear();
                    docPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));

                    for (int i = 0; i < docPaths.size(); i++) {

                        File f = new File(docPaths.get(i));
                        path = f.getPath();

                        File dir = new File(mFileName);

                        // Creates mFileName if needed so the copy has a target; mkdirs does
                        // nothing when the directory already exists.
                        dir.mkdirs();

                        FileOperations.copyFileOrDirectory(path, mAppleName);
                        FileOperations.copyFileOrDirectory(mAppleName + File.separator + new File(docPaths.get(i)).getName(),mFileName);

                        String msg = FileOperations.renamFile(String.valueOf(new Date().getTime()), dir, new File(path).getName());

                        uploadMessageFile(new File(msg), "file");
                    }
                }

                break;
        }
    }

    /**
     * Writes one chat message under coaching/<roomname>. The message holds the Firebase user id,
     * the saved name and email, the text, the send time in milliseconds and the type. It needs a
     * signed-in Firebase user, since getCurrentUser() is dereferenced directly.
     */
    public void sendMessage(String msg,String type,String roomname){

        root = FirebaseDatabase.getInstance().getReference().child("coaching");

        long dt = new Date().getTime();

        // push().getKey() makes a unique, time-ordered key on the device without a network call,
        // so each message gets its own child.
        String key = root.child(roomname).push().getKey();

        if(type.equals("file")) {

            root.child(roomname).child(key)
                    .setValue(new ChatMessage(FirebaseAuth.getInstance().getCurrentUser().getUid(),DUMRPreferences.getUserName(),DUMRPreferences.getEmail(), msg,String.valueOf(dt),type));
        }else {

            root.child(roomname).child(key)
                    .setValue(new ChatMessage(FirebaseAuth.getInstance().getCurrentUser().getUid(),DUMRPreferences.getUserName(),DUMRPreferences.getEmail(), msg,String.valueOf(dt),type));
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, and that back press goes no further.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            try{
                // Any exception here, such as no fragment in the container or a null tag, makes
                // finishAffinity close this task's activities. super.onBackPressed still runs
                // afterwards.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

                // The discussion screen can leave the toolbar hidden, so it is shown again before
                // that fragment is popped.
                if(currentFragment.getTag().equals("DISCUSSION")){
                    toolbar.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                finishAffinity();
                e.printStackTrace();
            }

            // Each fragment switch is on the back stack, so this pops to the previous fragment.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_post) {
            transctFragment(new Post(), "POST");
        } else if (id == R.id.nav_proflie) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new Profile(), "PROFILE");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_batches) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new BatchesList(), "BATCHES");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_attendence) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new Attendance(), "ATTENDENCE");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_chat) {
                transctFragment(new Chat(), "CHAT");
        } else if (id == R.id.nav_discussion) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new Discussion(), "DISCUSSION");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_my_discussion) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new MyDiscussion(), "MY_DISCUSSION");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_ass_task) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new AssignedTask(), "ASSIGNED_TASK");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_fees) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new FeeDetails(), "FEE_DETAILS");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_events) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new EventFragment(), "EVENT");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_syllabus) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new SyllabusStudent(), "SYLLABUS");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_resource) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new ResourcePoint(), "RESOURCE_POINT");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_about_intitute) {
            transctFragment(new AboutInstitute(), "ABOUT_INSTITUTE");
        } else if (id == R.id.nav_test) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new Tests(), "TEST");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        } else if (id == R.id.nav_notification) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new NotificationFragment(), "NOTIFICATION");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        }else if (id == R.id.nav_referals) {
            if(DUMRPreferences.getUserStatus()) {
                transctFragment(new Referals(), "REFERALS");
            }else{
                Toaster.LongToast("Invalid User!");
            }
        }else if (id == R.id.nav_logout) {
            // Leaves for the Login screen only when logout() reports success; otherwise the user
            // stays here.
            if(DUMRPreferences.logout()) {
                startActivity(new Intent(MainActivity.this, Login.class));

                finish();
            }
        } else if (id == R.id.nav_query) {
            transctFragment(new ReportToDeveloper(), "REPORT_TO_DEVELOPER");
        }

        // Re-read from the layout and closed for every item. Returning true marks the tapped item
        // as selected.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Refreshes the badges, then saves title as the current fragment, which uploadMessageFile
     * checks for "CHAT_ROOM". The container's fragment is replaced under that tag and the change
     * is added to the back stack under the same name. commit only schedules the change, and
     * committing after the state is saved throws.
     */
    public void transctFragment(Fragment fragment, String title) {
        setNavItemCount();

        DUMRPreferences.saveCurrentFragment(title);

        if (title.equals("DISCUSSION")){
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, title);
            fragmentTransaction.addToBackStack(title);
            fragmentTransaction.commit();
        }else if (title.equals("TAG_FRAGMENT")){
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, title);
            fragmentTransaction.addToBackStack(title);
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, title);
            fragmentTransaction.addToBackStack(title);
            fragmentTransaction.commit();
        }
    }

    /**
     * Checks the menu item at index pos, then passes the same number to setCheckedItem. A state of
     * 1 hides the toolbar, and any other value shows it.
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
     * Runs only while the saved current fragment is "CHAT_ROOM"; from any other screen the call
     * does nothing. synchronized on the activity, so two calls do not start their requests at the
     * same moment.
     */
    public synchronized void uploadMessageFile(final File file, final String TYPE) {

        if(DUMRPreferences.getCurrentFragment().equals("CHAT_ROOM")) {
            Toaster.LongToast("Check notificaton for upload status!");

            // A random UUID names each upload, so concurrent uploads stay apart in the upload
            // service and its notifications.
            final String uploadId = UUID.randomUUID().toString();
            //Creating a multi part request
            try {

                new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://app-host.example/api//android/uploadMessageFiles.php")
                        .addFileToUpload(mFileName + File.separator + file.getName(), "image")
                        .addParameter("random_name", file.getName())
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {
                            @Override
                            public void onProgress(Context context, UploadInfo uploadInfo) {


                            }

                            @Override
                            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {


                            }

                            @Override
                            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {


                                Log.d("SERVER_RESPONSE", serverResponse.getBodyAsString());

                                // Success is any response body containing "0". For example, a body
                                // of "0" sends the file name as a chat message to the last chat
                                // room, and a body without a "0" shows a retry toast.
                                if (serverResponse.getBodyAsString().contains("0")) {
                                    sendMessage(file.getName(), TYPE, DUMRPreferences.getLastChat());
                                } else {
                                    Toaster.LongToast("Please try again later!");
                                }

                            }

                            @Override
                            public void onCancelled(Context context, UploadInfo uploadInfo) {

                            }
                        })
                        .startUpload();
            } catch (FileNotFoundException e) {
                // A missing file or bad URL is only printed; no upload starts and no message is
                // sent.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    LISTNING TO EVENTS FROM OTHER CLASS
*/
    @Subscribe
    public void onEvent(EventResult event) {
        if(event.getResult().equals("done")){
            Log.d("TAG_LOGIN_STATUS","DONE");
        }else if(event.getResult().equals("failed")){
            Toaster.LongToast("Please login again to continue!");
        }else if(DUMRPreferences.getPickerCode().equals("show_image")){
            setImage();
        }
    }
}
