/*
 * Gives the teacher's profile its own layout, fields, image slots, endpoint and drawer host by
 * overriding Profile's hooks. The edit dialog, the update request and the event handling run
 * unchanged from Profile. Three pictures are shown, each loaded from the uploads base by its
 * stored file name. Each picture has a picker on TeacherMainActivity, and Profile.onEvent routes
 * the picker's result through uploadKind to the matching upload kind.
 */
package app.melsavik.com.student_app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The teacher's profile as RemoteOperations.getUserData() stores it. The photo, the ID picture and
 * the qualification picture are picked through TeacherMainActivity and uploaded; tapping a field
 * edits it on the server, then the data is loaded again. The edit dialog, the update and the event
 * bus handling are Profile's.
 */
public class TeacherProfile extends Profile {

    private View view;
    private ImageView profile_image, id_image, qualification_image;
    /**
     * These hide Profile's private fields of the same names. Every Profile method that touches its
     * own views is overridden here, so Profile's fields stay unset and only these are used.
     */
    private TextView change_photo, change_id, change_qualification, name, phone, gender, dob, qualification, category, subject, facebook, twitter, linkedin, skype;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        ((TeacherMainActivity) getActivity()).toggleToolbar(0, TEACHER_PROFILE);
        view = inflater.inflate(R.layout.fragment_teacher_profile, container, false);
        profile_image = view.findViewById(R.id.profile_image);
        change_photo = view.findViewById(R.id.change_photo);
        id_image = view.findViewById(R.id.id_image);
        change_id = view.findViewById(R.id.change_id);
        qualification_image = view.findViewById(R.id.qualification_image);
        change_qualification = view.findViewById(R.id.change_qualification);
        name = view.findViewById(R.id.name);
        phone = view.findViewById(R.id.phone);
        gender = view.findViewById(R.id.gender);
        dob = view.findViewById(R.id.dob);
        qualification = view.findViewById(R.id.qualification);
        category = view.findViewById(R.id.category);
        subject = view.findViewById(R.id.subject);
        facebook = view.findViewById(R.id.facebook);
        twitter = view.findViewById(R.id.twitter);
        linkedin = view.findViewById(R.id.linkedin);
        skype = view.findViewById(R.id.skype);
        return view;
    }

    @Override
    protected void setListeners() {
        // Each button opens a different picker on the host; uploadKind tells their results apart
        // by the stored picker code.
        change_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TeacherMainActivity) getActivity()).pickTeacherProfilePhoto();
            }
        });
        change_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TeacherMainActivity) getActivity()).pickIdImage();
            }
        });
        change_qualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TeacherMainActivity) getActivity()).pickQualificationImage();
            }
        });
        onFieldClick(name, "Name", "name");
        // The server keys differ from the student's: the phone goes as "mobile" and each social id
        // has its own key. Category is shown but gets no listener, so it cannot be edited here.
        onFieldClick(phone, "Phone", "mobile");
        onFieldClick(gender, "Gender", "gender");
        onFieldClick(dob, "Date of birth", "dob");
        onFieldClick(qualification, "Qualification", "qualification");
        onFieldClick(subject, "Subject", "subject");
        onFieldClick(facebook, "Facebook id", "fb_id");
        onFieldClick(twitter, "Twitter id", "twitter_id");
        onFieldClick(linkedin, "LinkedIn id", "linked_id");
        onFieldClick(skype, "Skype id", "skype_id");
    }

    @Override
    protected void setData() {
        // The three pictures share one loader, and each stored value is a file name under the
        // uploads base.
        loadImage(DUMRPreferences.getUserImage(), profile_image);
        loadImage(DUMRPreferences.getIdDocument(), id_image);
        loadImage(DUMRPreferences.getQualificationDoc(), qualification_image);
        name.setText(DUMRPreferences.getUserName());
        phone.setText(DUMRPreferences.getPhone());
        gender.setText(DUMRPreferences.getGender());
        dob.setText(DUMRPreferences.getDob());
        qualification.setText(DUMRPreferences.getTeacherQualification());
        category.setText(DUMRPreferences.getUserCategory());
        subject.setText(DUMRPreferences.getTeacherSubject());
        facebook.setText(DUMRPreferences.getFacebookId());
        twitter.setText(DUMRPreferences.getTwitterId());
        linkedin.setText(DUMRPreferences.getLinkedinId());
        skype.setText(DUMRPreferences.getSkypeId());
    }

    private void loadImage(String file, ImageView imageView) {
        // Appends the file name to this screen's uploads base. A placeholder shows while the image
        // loads and ic_default shows if the load fails. The application context ties the request
        // to the app rather than to this fragment.
        Glide.with(DUMRMaster.applicationContext)
                .load("https://media.example/app//android/uploads/" + file)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_default)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(imageView);
    }

    @Override
    protected String updateUrl() {
        // Teacher edits go to their own endpoint with the same email, field and value parameters
        // that Profile posts.
        return "https://media.example/app//android/updateTeacherProfile.php";
    }

    @Override
    protected void setHostName(String name) {
        ((TeacherMainActivity) getActivity()).setName(name);
    }

    @Override
    protected void setHostImage() {
        ((TeacherMainActivity) getActivity()).setImage();
    }

    /**
     * A picture picked by pickTeacherProfilePhoto() ("9888"), pickIdImage() ("1987") or
     * pickQualificationImage() ("1947") is uploaded to its place.
     */
    @Override
    protected String uploadKind(String pickerCode) {
        // Any other code, including the cleared code Profile.onEvent leaves after starting an
        // upload, gives null, so that event only redraws the screen.
        return pickerCode.equals("9888") ? UPLOAD_TEACHER_PROFILE_PICTURE : pickerCode.equals("1987") ? UPLOAD_TEACHER_ID_PICTURE : pickerCode.equals("1947") ? UPLOAD_TEACHER_QUALIFICATION : null;
    }
}
