/*
 * Shows a small list of media options, lets the user pick photos through the file picker library,
 * and passes each chosen path on. Paths already chosen are loaded from DUMRPreferences, and each
 * new selection is saved back there. Every selected path is then posted on the default EventBus as
 * an EventResult, and the list text is rebuilt to show the stored count. Tapping any row other
 * than the first, tapping outside, or pressing back closes the activity.
 */
package app.melsavik.com.student_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.model.EventResult;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImagePicker extends Activity {

    /**
     * Working copy of the selected paths, loaded from preferences in onCreate and replaced by each
     * picker result.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Backing list for arrayAdapter; it is changed in place, so the adapter sees new text after
     * notifyDataSetChanged.
     */
    private List<String> option_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Wrap-content size makes the window only as large as the list, so it looks like a dialog.
        getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_image_picker);
        this.setFinishOnTouchOutside(true);

        photoPaths.clear();

        final ListView options = findViewById(R.id.media_options_list);

        photoPaths.addAll(DUMRPreferences.getDiscussionMedias());

        option_list.clear();
        option_list.add("Photo");
        // The count comes from the stored paths, e.g. two saved paths give "Selected media files -
        // 2".
        option_list.add("Selected media files - "+photoPaths.size());
        option_list.add("Continue to upload");

        // Create The Adapter with passing ArrayList as 3rd parameter
        arrayAdapter =
                new ArrayAdapter<String>(this, R.layout.item_image_pickeractivity, option_list);
        // Set The Adapter
        options.setAdapter(arrayAdapter);

        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 opens the picker; the count row (1) and "Continue to upload" (2)
                // both just finish.
                switch (position){
                    case 0:
                        FilePickerBuilder.getInstance()
                                .enableImagePicker(true)
                                .setSelectedFiles(DUMRPreferences.getDiscussionMedias())
                                .setCameraPlaceholder(R.drawable.ic_camera)
                                .withOrientation(Orientation.PORTRAIT_ONLY)
                                .pickPhoto(ImagePicker.this);
                        break;
                default: finish();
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

                // Results with any other request code, or a cancelled pick, leave the list and
                // preferences unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA));
                    // Saved before the loop below clears photoPaths, so the stored list keeps the
                    // full selection.
                    DUMRPreferences.saveDiscussionMedias(photoPaths);
                    // The loop runs size+1 times, and the extra pass clears the list. With 2
                    // paths, i=0 and i=1 each post an event with code "344", then i=2 empties
                    // photoPaths.
                    for(int i =0; i < photoPaths.size()+1; i++){
                        if(photoPaths.size()==i){
                            photoPaths.clear();
                        }
                        else {
                            EventResult eventResult = new EventResult();
                            eventResult.setPickerCode("344");
                            eventResult.setResult(photoPaths.get(i));
                            EventBus.getDefault().post(eventResult);
                            Log.d("ALL_PATH", photoPaths.get(i));
                        }
                    }

                    option_list.clear();
                    option_list.add("Photo");
                    // The count is read from preferences because photoPaths is now empty.
                    option_list.add("Selected media files - "+DUMRPreferences.getDiscussionMedias().size());
                    option_list.add("Continue to upload");

                    arrayAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
