/*
 * Stand-in for the file picker's builder: collects the picker settings and starts the stand-in
 * FilePickerActivity for result, with request code 233 for photos and 234 for documents.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;

/**
 * Each setter returns the same builder, so calls chain, and nothing is sent until pickPhoto or
 * pickFile. The two differ only in the docs flag and the request code. The intent turns the sort
 * type and the orientation into booleans, which are true only for name and PORTRAIT_ONLY and false
 * when they are left unset.
 */
public class FilePickerBuilder {

    static final String EXTRA_DOCS = "droidninja.filepicker.DOCS";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_SELECTED = "droidninja.filepicker.SELECTED";
    static final String EXTRA_SORT_BY_NAME = "droidninja.filepicker.SORT_BY_NAME";
    static final String EXTRA_PORTRAIT = "droidninja.filepicker.PORTRAIT";

    private int maxCount = 9;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private boolean imagePicker = true;
    private boolean docSupport = true;
    private int cameraPlaceholder;
    private SortingTypes sortingType;
    private Orientation orientation;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Paths shown as already chosen when the picker opens. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles == null ? new ArrayList<String>() : new ArrayList<>(selectedFiles);
        return this;
    }

    /** Kept only: photos are always offered by pickPhoto, documents by pickFile. */
    public FilePickerBuilder enableImagePicker(boolean status) {
        this.imagePicker = status;
        return this;
    }

    /** Kept only, as enableImagePicker. */
    public FilePickerBuilder enableDocSupport(boolean status) {
        this.docSupport = status;
        return this;
    }

    /** Kept only: the stand-in picker offers no camera. */
    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        this.cameraPlaceholder = drawable;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        this.sortingType = type;
        return this;
    }

    public FilePickerBuilder withOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public void pickPhoto(Activity context) {
        context.startActivityForResult(intent(context, false), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity context) {
        context.startActivityForResult(intent(context, true), FilePickerConst.REQUEST_CODE_DOC);
    }

    private Intent intent(Activity context, boolean docs) {
        return new Intent(context, FilePickerActivity.class)
                .putExtra(EXTRA_DOCS, docs)
                .putExtra(EXTRA_MAX_COUNT, maxCount)
                .putStringArrayListExtra(EXTRA_SELECTED, selectedFiles)
                .putExtra(EXTRA_SORT_BY_NAME, sortingType == SortingTypes.name)
                .putExtra(EXTRA_PORTRAIT, orientation == Orientation.PORTRAIT_ONLY);
    }
}
