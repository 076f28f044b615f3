/*
 * Shows a small dialog-like menu for attaching photos and reports the chosen photo paths to other
 * screens. The selection is kept in DUMRPreferences, so reopening the menu shows the earlier count
 * and preselects those files in the picker. Tapping the first row opens the photo picker; the
 * result handler saves the new selection, posts one EventResult per path on the default EventBus,
 * then rebuilds the three labels. Any other row just closes the menu.
 */
package app.melsavik.com.sanjeev.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.melsavik.com.sanjeev.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.model.EventResult;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImagePicker extends Activity {
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Backs the adapter directly, so the labels are changed by editing this same list and
     * notifying the adapter, never by replacing it.
     */
    private List<String> option_list = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Sizes the window to its content, so the menu appears as a small box rather than filling
        // the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_image_picker);
        setFinishOnTouchOutside(true);
        photoPaths.clear();
        ListView media = findViewById(R.id.media_options_list);
        // Seeds the list from the saved selection so the count label reflects files picked in an
        // earlier visit.
        photoPaths.addAll(DUMRPreferences.getDiscussionMedias());

        option_list.clear();
        option_list.add("Photo");
        // With two saved paths this label reads "Selected media files - 2".
        option_list.add("Selected media files - " + photoPaths.size()  );
        option_list.add("Continue to upload");
        arrayAdapter = new ArrayAdapter<>(this, R.layout.item_image_pickeractivity, option_list);
        media.setAdapter(arrayAdapter);
        media.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only row 0 opens the picker; the count row and "Continue to upload" both just
                // close the menu.
                if (i==0){
                    FilePickerBuilder.getInstance()
                            .enableImagePicker(true)
                            .setSelectedFiles(DUMRPreferences.getDiscussionMedias())
                            .setCameraPlaceholder(R.drawable.ic_camera)
                            .withOrientation(Orientation.PORTRAIT_ONLY)
                            .pickPhoto(ImagePicker.this);
                }
                else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // photo picker request
            case FilePickerConst.REQUEST_CODE_PHOTO:
                // A cancelled pick or a missing intent leaves both the stored selection and the
                // labels unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA));
                    // The selection is saved before the loop because the loop's final pass empties
                    // photoPaths.
                    DUMRPreferences.saveDiscussionMedias(photoPaths);
                    // Runs size + 1 passes: with two paths, i = 0 and 1 post one event each and i
                    // = 2 clears the list.
                    for (int i=0;i<photoPaths.size()+1;i++){
                        if (photoPaths.size() == i) {
                            photoPaths.clear();
                        } else {
                            EventResult event = new EventResult();
                            // Every event carries the same picker code, "344", alongside one path.
                            event.setPickerCode("344");
                            event.setResult(photoPaths.get(i));
                            EventBus.getDefault().post(event);
                            Log.d("ALL_PATH",photoPaths.get(i));
                        }
                    }

                    option_list.clear();
                    option_list.add("Photo");
                    // The count is read back from preferences because photoPaths is empty by now.
                    option_list.add("Selected media files - " + DUMRPreferences.getDiscussionMedias().size());
                    option_list.add("Continue to upload");
                    // Refreshes the ListView from option_list, which was rebuilt in place above.
                    arrayAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
