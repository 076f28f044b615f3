/*
 * Mutable holder for one assignment: its id, batch id, the teacher's email, title, content and
 * time, a name and image, and a media string, each with a getter and setter.
 */
package app.melsavik.com.student_app.model;

public class ModelTasks {
    private String assignment_id;
    private String batch_id;
    private String teacher_email;
    private String title;
    private String content;
    /**
     * time is stored as text with no format enforced.
     */
    private String time;
    private String name;
    private String img;
    /**
     * media is one string; nothing here splits it or checks what it contains.
     */
    private String media;

    public String getAssignment_id() {
        return assignment_id;
    }

    public void setAssignment_id(String assignment_id) {
        this.assignment_id = assignment_id;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getTeacher_email() {
        return teacher_email;
    }

    public void setTeacher_email(String teacher_email) {
        this.teacher_email = teacher_email;
    }

    public String getTitle() {
        return title;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }
}
