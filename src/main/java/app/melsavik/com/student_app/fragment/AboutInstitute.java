/*
 * Shows the institute's profile: its logo, description, phone and email, all read from
 * preferences, plus rows that start a call, an email, a website visit or the store listing.
 * onCreateView first sets the host activity's toolbar, then inflates the layout and binds the
 * views. It then wires the click handlers, fills in the text and image, and adds ripple effects,
 * in that order. The same fragment is hosted by both the student and the teacher main activity.
 */
package app.melsavik.com.student_app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.utils.Constants;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AboutInstitute extends Fragment implements Constants {
    private ImageView image;
    private TextView discription;
    private TextView phone;
    private TextView email;
    private TextView visit_website;
    private TextView version;
    private TextView rate_us;
    /**
     * These are the clickable rows. The four action rows get a click handler, and they plus the
     * version row get a ripple.
     */
    private RelativeLayout ab_call;
    private RelativeLayout ab_email;
    private RelativeLayout ab_link;
    private RelativeLayout ab_playstore;
    private RelativeLayout ab_version;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The host is cast to the student activity first. If that cast throws, the host is taken
        // to be the teacher activity and the teacher toolbar constant is used instead.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_INSTITUTE);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, TEACHER_INSTITUTE);
        }

        View view = inflater.inflate(R.layout.fragment_institute,container,false);
        image = view.findViewById(R.id.image);
        discription = view.findViewById(R.id.description);
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        visit_website = view.findViewById(R.id.visit_website);
        version = view.findViewById(R.id.version);
        rate_us = view.findViewById(R.id.rate_us);
        ab_version = view.findViewById(R.id.ab_version);
        ab_call = view.findViewById(R.id.ab_call);
        ab_email = view.findViewById(R.id.ab_email);
        ab_link = view.findViewById(R.id.ab_link);
        ab_playstore = view.findViewById(R.id.ab_playstore);
        // Any exception during setup is only logged, so the view is still returned. Depending on
        // which step failed, it may lack handlers, data or ripples.
        try {
            Log.d("TAG_INSTITUTE","https://campus-portal.example/app/web_admin/assets/images/profile/" + DUMRPreferences.getInstituteLogo());

            setOnClick();
            setData();
            setRippleEffect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void setOnClick() {
        ab_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With CALL_PHONE granted, the number is called directly. Otherwise ACTION_DIAL
                // only opens the dialer with the number filled in, which needs no permission.
                Intent callIntent = new Intent(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + DUMRPreferences.getInstituteMobile()));
                startActivity(callIntent);

            }
        });
        ab_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://campus-portal.example/app/"));
                startActivity(browserIntent);
            }
        });
        ab_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the targets to email apps, and the
                // chooser lets the user pick one each time.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", DUMRPreferences.getInstituteEmail(), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                getContext().startActivity(Intent.createChooser(emailIntent, null));
            }
        });
        ab_playstore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The market scheme opens the app's store page in whichever store app handles it.
                // The package id is fixed here rather than read from the running app.
                AboutInstitute.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.melsavik.com.android")));
            }
        });
    }

    private void setData() {
        // Glide is given the application context, so the load is not tied to this fragment. The
        // placeholder shows while loading, and the error drawable shows if the load fails. The
        // logo file name from preferences is appended to a fixed image path.
        Glide.with(DUMRMaster.applicationContext).load("https://campus-portal.example/app/web_admin/assets/images/profile/" + DUMRPreferences.getInstituteLogo())
                .apply(new RequestOptions()
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_exclamation)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform())
                .into(image);

        discription.setText(DUMRPreferences.getInstituteAbout());
        phone.setText(DUMRPreferences.getInstituteMobile());
        email.setText(DUMRPreferences.getInstituteEmail());
        // The version and rating labels are fixed strings, not read from the package or from
        // resources.
        version.setText("Version 1.0");
        rate_us.setText("Rate us on PlayStore");
    }
private void setRippleEffect(){
    // The description gets a much stronger ripple alpha, 0.9, than the rows, which use 0.2.
    MaterialRippleLayout.on(discription)
            .rippleColor(getContext().getResources().getColor(R.color.app_purple_bg))
            .rippleAlpha(0.9f)
            .rippleHover(true)
            .create();
    MaterialRippleLayout.on(ab_version)
            .rippleColor(getContext().getResources().getColor(R.color.app_purple_bg))
            .rippleAlpha(0.2f)
            .rippleHover(true)
            .create();
    MaterialRippleLayout.on(ab_call)
            .rippleColor(getContext().getResources().getColor(R.color.app_purple_bg))
            .rippleAlpha(0.2f)
            .rippleHover(true)
            .create();
    MaterialRippleLayout.on(ab_email)
            .rippleColor(getContext().getResources().getColor(R.color.app_purple_bg))
            .rippleAlpha(0.2f)
            .rippleHover(true)
            .create();
    MaterialRippleLayout.on(ab_link)
            .rippleColor(getContext().getResources().getColor(R.color.app_purple_bg))
            .rippleAlpha(0.2f)
            .rippleHover(true)
            .create();
    MaterialRippleLayout.on(ab_playstore)
            .rippleColor(getContext().getResources().getColor(R.color.app_purple_bg))
            .rippleAlpha(0.2f)
            .rippleHover(true)
            .create();
}

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view each time the fragment becomes visible again, not only when it is
        // first created.
        DUMRMaster.getInstance().trackScreenView("INSTITUTE PROFILE");
    }

}
