/*
 * Holds one question's outcome from the practice test submit reply: an integer id and a status
 * string.
 */
package app.melsavik.com.student_app.model;

public class ModelTrueFalse {
    private int id;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
