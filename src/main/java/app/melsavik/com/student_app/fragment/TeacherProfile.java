package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RemoteOperations;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.service.ProfileUpload;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The teacher's profile as RemoteOperations.getUserData() stores it. The photo, the ID picture and
 * the qualification picture are picked through TeacherMainActivity and uploaded; tapping a field
 * edits it on the server, then the data is loaded again.
 */
public class TeacherProfile extends Fragment implements Constants {

    private View view;
    private ImageView profile_image, id_image, qualification_image;
    private TextView change_photo, change_id, change_qualification, name, phone, gender, dob, qualification, category, subject, facebook, twitter, linkedin, skype;
    private AlertDialog dialog_view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((TeacherMainActivity) getActivity()).toggleToolbar(0, 1);
        view = inflater.inflate(R.layout.fragment_teacher_profile, container, false);
        profile_image = (ImageView) view.findViewById(R.id.profile_image);
        change_photo = (TextView) view.findViewById(R.id.change_photo);
        id_image = (ImageView) view.findViewById(R.id.id_image);
        change_id = (TextView) view.findViewById(R.id.change_id);
        qualification_image = (ImageView) view.findViewById(R.id.qualification_image);
        change_qualification = (TextView) view.findViewById(R.id.change_qualification);
        name = (TextView) view.findViewById(R.id.name);
        phone = (TextView) view.findViewById(R.id.phone);
        gender = (TextView) view.findViewById(R.id.gender);
        dob = (TextView) view.findViewById(R.id.dob);
        qualification = (TextView) view.findViewById(R.id.qualification);
        category = (TextView) view.findViewById(R.id.category);
        subject = (TextView) view.findViewById(R.id.subject);
        facebook = (TextView) view.findViewById(R.id.facebook);
        twitter = (TextView) view.findViewById(R.id.twitter);
        linkedin = (TextView) view.findViewById(R.id.linkedin);
        skype = (TextView) view.findViewById(R.id.skype);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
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

    private void setData() {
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
        Glide.with(DUMRMaster.applicationContext)
                .load("http://media.example/app//android/uploads/" + file)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_default)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(imageView);
    }

    private void onFieldClick(final TextView field, final String title, final String key) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditProfile(field.getText().toString(), title, key);
            }
        });
    }

    private void openEditProfile(String value, String title, final String key) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_profile, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        TextView titleTxt = (TextView) dialogView.findViewById(R.id.title);
        final EditText editText = (EditText) dialogView.findViewById(R.id.text);
        Button submit = (Button) dialogView.findViewById(R.id.submit);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        titleTxt.setText(title);
        editText.setText(value);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().toString().trim().length() <= 0) {
                    Toaster.LongToast("Please enter a valid value!");
                } else {
                    updateProfile(key, editText.getText().toString().trim());
                    dialog_view.cancel();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_view.cancel();
            }
        });
        dialog_view = dialogBuilder.create();
        dialog_view.show();
    }

    private void updateProfile(final String key, final String value) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://media.example/app//android/updateTeacherProfile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("0")) {
                    Toaster.LongToast("Profile updated");
                    if (key.equals("name")) {
                        ((TeacherMainActivity) getActivity()).setName(value);
                    }
                    RemoteOperations.getInstance().getUserData();
                } else {
                    Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", DUMRPreferences.getEmail());
                params.put("field", key);
                params.put("value", value);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(DUMRMaster.applicationContext);
        requestQueue.add(stringRequest);
    }

    /**
     * A picture picked by pickTeacherProfilePhoto() ("9888"), pickIdImage() ("1987") or
     * pickQualificationImage() ("1947") is uploaded to its place; any other result (the upload
     * done) shows the stored data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventResult event) {
        String code = DUMRPreferences.getPickerCode();
        if (code.equals("9888") || code.equals("1987") || code.equals("1947")) {
            DUMRPreferences.setPickerCode("");
            ProfileUpload.getInstance().uploadImages(getActivity(), event.getResult(),
                    code.equals("9888") ? UPLOAD_TEACHER_PROFILE_PICTURE : code.equals("1987") ? UPLOAD_TEACHER_ID_PICTURE : UPLOAD_TEACHER_QUALIFICATION);
        } else {
            setData();
        }
    }

    /**
     * RemoteOperations.getUserData() loaded the profile anew: the screen and the drawer header
     * show the stored data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileLoaded(JSONObject profile) {
        setData();
        ((TeacherMainActivity) getActivity()).setImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
