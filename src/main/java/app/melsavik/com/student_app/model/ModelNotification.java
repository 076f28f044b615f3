/*
 * Mutable holder for one notification: its id, batch id, title, content, time and a target, all as
 * strings.
 */
package app.melsavik.com.student_app.model;

public class ModelNotification {
    private String id;
    private String batch_id;
    private String title;
    private String content;
    /**
     * time is text with no format enforced here.
     */
    private String time;
    /**
     * target is free text; no set of values is defined or checked in this class.
     */
    private String target;

    public void setId(String id) {
        this.id = id;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
