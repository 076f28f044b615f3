package app.melsavik.com.student_app.model;

/**
 * Posted on EventBus: what a picker or the Firebase sign-in produced (a path, "done" or
 * "failed") and the picker code it belongs to.
 */
public class EventResult {
    private String result;
    private String pickerCode;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setPickerCode(String pickerCode) {
        this.pickerCode = pickerCode;
    }
}
