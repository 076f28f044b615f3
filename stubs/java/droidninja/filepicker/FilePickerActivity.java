/*
 * Stand-in for the file picker's screen, built in code (no layouts or other resources): lists
 * the photos (pickPhoto) or documents (pickFile) found anywhere on external storage, lets a tap
 * choose or drop a file up to the maximum count, and "Done" returns RESULT_OK with the chosen
 * absolute paths in SELECTED_PHOTOS or SELECTED_DOCS. Back returns RESULT_CANCELED.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    private static final List<String> PHOTO_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> DOC_TYPES = Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt");

    private final List<File> files = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final boolean docs = intent.getBooleanExtra(FilePickerBuilder.EXTRA_DOCS, false);
        final int maxCount = intent.getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 9);
        if (intent.getBooleanExtra(FilePickerBuilder.EXTRA_PORTRAIT, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(docs ? "Select documents" : "Select photos");

        // The list comes from walking external storage and matching file extensions, whereas the
        // library reads its photos and documents from the Android media store.
        collect(Environment.getExternalStorageDirectory(), docs ? DOC_TYPES : PHOTO_TYPES);
        if (intent.getBooleanExtra(FilePickerBuilder.EXTRA_SORT_BY_NAME, false)) {
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        } else {
            Collections.sort(files);
        }

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName() + "\n" + file.getParent());
        }

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(
                        docs ? FilePickerConst.KEY_SELECTED_DOCS : FilePickerConst.KEY_SELECTED_MEDIA, selected));
                finish();
            }
        });

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<String> preselected = intent.getStringArrayListExtra(FilePickerBuilder.EXTRA_SELECTED);
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i).getAbsolutePath();
            if (preselected != null && preselected.contains(path) && selected.size() < maxCount) {
                selected.add(path);
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = files.get(position).getAbsolutePath();
                if (selected.remove(path)) {
                    listView.setItemChecked(position, false);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                    listView.setItemChecked(position, true);
                } else {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "Cannot select more than " + maxCount + " items",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Adds the files below dir whose extension is one of types, skipping hidden ones. */
    private void collect(File dir, List<String> types) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, types);
            } else {
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && types.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                    files.add(child);
                }
            }
        }
    }
}
