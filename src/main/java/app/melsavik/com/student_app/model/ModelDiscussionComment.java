package app.melsavik.com.student_app.model;

public class ModelDiscussionComment {
    private String id;
    private String name;
    private String email;
    private String img;
    private String comnt;
    private String media;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getComnt() {
        return comnt;
    }

    public void setComnt(String comnt) {
        this.comnt = comnt;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
