package app.melsavik.com.student_app.model;

public class ModelTrueFalse {
    private int id;
    private String status;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
