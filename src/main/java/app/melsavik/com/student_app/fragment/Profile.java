/*
 * Shows the signed-in user's stored profile and edits it one field at a time, through protected
 * hooks that a subclass overrides to swap the layout, fields, endpoint, drawer host and upload
 * kinds. The view lives between onCreateView, which registers with the default EventBus, and
 * onDestroyView, which unregisters. In between, onViewCreated fills the views from DUMRPreferences
 * and wires the listeners. A field edit is posted to updateUrl(), and a "0" reply triggers
 * RemoteOperations.getUserData(), whose JSONObject event redraws the screen and the drawer header.
 * A picked picture arrives as an EventResult, and the stored picker code decides whether it is
 * uploaded or the screen is only redrawn.
 */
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
import app.melsavik.com.student_app.activity.MainActivity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The student's profile as RemoteOperations.getUserData() stores it. "Change photo" picks a photo
 * through MainActivity and uploads it; tapping a field edits it on the server, then the data is
 * loaded again. TeacherProfile is the same screen for the teacher: it overrides the methods marked
 * as the student's.
 */
public class Profile extends Fragment implements Constants {

    private View view;
    private ImageView profile_image;
    /**
     * Student views, set only by createView and read only by setData and setListeners; a subclass
     * that overrides all three leaves them unset.
     */
    private TextView change_photo, name, email, phone, dob, father_name, user_class, category, gender, city, state, nationality, referal_id;
    /**
     * The open edit dialog. The submit and close handlers reach it through this field, which is
     * assigned after they are attached but before the dialog is shown, so it is set whenever they
     * run.
     */
    private AlertDialog dialog_view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check stops a second registration when the view is rebuilt while this fragment is
        // still registered, since EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Layout and view lookup go through the overridable hook, so TeacherProfile swaps in its
        // own views while the registration above stays shared.
        return createView(inflater, container);
    }

    /** The student's layout and views. */
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_PROFILE);
        // Not attached to the container here; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        profile_image = view.findViewById(R.id.profile_image);
        change_photo = view.findViewById(R.id.change_photo);
        name = view.findViewById(R.id.name);
        email = view.findViewById(R.id.email);
        phone = view.findViewById(R.id.phone);
        dob = view.findViewById(R.id.dob);
        father_name = view.findViewById(R.id.father_name);
        user_class = view.findViewById(R.id.user_class);
        category = view.findViewById(R.id.category);
        gender = view.findViewById(R.id.gender);
        city = view.findViewById(R.id.city);
        state = view.findViewById(R.id.state);
        nationality = view.findViewById(R.id.nationality);
        referal_id = view.findViewById(R.id.referal_id);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls dispatch to overridable hooks, so a subclass fills and wires only its own
        // views. They rely on createView having already run, which the fragment lifecycle ensures
        // before onViewCreated.
        setData();
        setListeners();
    }

    /** The student's photo picker and editable fields. */
    protected void setListeners() {
        change_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pickProfilePhoto();
            }
        });
        // The third argument is the server's field name, sent as "field" by updateProfile; the
        // second is only the dialog heading. Email and referal_id get no listener, so they are
        // shown but cannot be edited here.
        onFieldClick(name, "Name", "name");
        onFieldClick(phone, "Phone", "phone");
        onFieldClick(dob, "Date of birth", "dob");
        onFieldClick(father_name, "Father's name", "fathers_name");
        onFieldClick(user_class, "Class", "class");
        onFieldClick(category, "Category", "category");
        onFieldClick(gender, "Gender", "gender");
        onFieldClick(city, "City", "city");
        onFieldClick(state, "State", "state");
        onFieldClick(nationality, "Nationality", "nationality");
    }

    /** The student's stored data on the screen. */
    protected void setData() {
        // The stored image name is appended to the uploads base. The placeholder shows while the
        // image loads and ic_default shows on failure. Using the application context ties the
        // request to the app rather than to this fragment.
        Glide.with(DUMRMaster.applicationContext)
                .load("https://app-host.example/api//android/uploads/" + DUMRPreferences.getUserImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_default)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(profile_image);
        // Each value is read from DUMRPreferences on every call, so a call made after getUserData
        // stores new data shows that data.
        name.setText(DUMRPreferences.getUserName());
        email.setText(DUMRPreferences.getEmail());
        phone.setText(DUMRPreferences.getPhone());
        dob.setText(DUMRPreferences.getDob());
        father_name.setText(DUMRPreferences.getFatherName());
        user_class.setText(DUMRPreferences.getUserClass());
        category.setText(DUMRPreferences.getUserCategory());
        gender.setText(DUMRPreferences.getGender());
        city.setText(DUMRPreferences.getCity());
        state.setText(DUMRPreferences.getState());
        nationality.setText(DUMRPreferences.getUserNationality());
        referal_id.setText(DUMRPreferences.getReferalId());
    }

    protected void onFieldClick(final TextView field, final String title, final String key) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is read at click time, so after a redraw the dialog opens with
                // the refreshed value.
                openEditProfile(field.getText().toString(), title, key);
            }
        });
    }

    private void openEditProfile(String value, String title, final String key) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_profile, null);
        dialogBuilder.setView(dialogView);
        // Back presses and outside taps do not dismiss it, so it closes only through the close
        // button or a valid submit.
        dialogBuilder.setCancelable(false);
        TextView titleTxt = dialogView.findViewById(R.id.title);
        final EditText editText = dialogView.findViewById(R.id.text);
        Button submit = dialogView.findViewById(R.id.submit);
        ImageView close = dialogView.findViewById(R.id.close);
        titleTxt.setText(title);
        editText.setText(value);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or all-space entry keeps the dialog open with a toast; for example "   "
                // trims to length 0.
                if (editText.getText().toString().trim().length() <= 0) {
                    Toaster.LongToast("Please enter a valid value!");
                } else {
                    // The trimmed text is sent, so " 12th " goes as "12th". The dialog closes as
                    // soon as the request is queued, and the server's answer arrives later as a
                    // toast.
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
        // Posts the stored email with the field key and the new value. Only the exact reply "0"
        // counts as success; any other body shows went_wrong, and a network failure shows
        // check_internet.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, updateUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("0")) {
                    Toaster.LongToast("Profile updated");
                    // A new name is pushed to the drawer header at once, ahead of the full reload
                    // below.
                    if (key.equals("name")) {
                        setHostName(value);
                    }
                    // Reloads the whole profile; its completion event reaches onProfileLoaded,
                    // which redraws this screen and the header image.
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
        // Keeps this POST's reply out of Volley's cache, so no cached reply can stand in for the
        // server's answer.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /** Where the student's field edits go. */
    protected String updateUrl() {
        return "https://app-host.example/api//android/updateProfile.php";
    }

    /** The drawer header shows the new name. */
    protected void setHostName(String name) {
        ((MainActivity) getActivity()).setName(name);
    }

    /** The drawer header shows the stored photo. */
    protected void setHostImage() {
        ((MainActivity) getActivity()).setImage();
    }

    /**
     * The upload kind of the picture picked under this picker code, or null: the student's photo
     * picked by pickProfilePhoto() ("6748") is uploaded as the profile picture.
     */
    protected String uploadKind(String pickerCode) {
        return pickerCode.equals("6748") ? UPLOAD_PROFILE_PICTURE : null;
    }

    /**
     * A picture picked for this screen (see uploadKind()) is uploaded to its place; any other result
     * (the upload done) shows the stored data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventResult event) {
        // The code saved for the pick says which picture this result is; a null kind means the
        // event is not a pick for this screen.
        String kind = uploadKind(DUMRPreferences.getPickerCode());
        if (kind != null) {
            // Cleared before the upload starts, so the next EventResult, such as the upload
            // finishing, falls to the redraw branch instead of uploading again.
            DUMRPreferences.setPickerCode("");
            ProfileUpload.getInstance().uploadImages(getActivity(), event.getResult(), kind);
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
        setHostImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; a rebuilt view registers again there.
        EventBus.getDefault().unregister(this);
    }
}
