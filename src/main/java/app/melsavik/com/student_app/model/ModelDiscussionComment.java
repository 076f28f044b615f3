/*
 * A ModelComment that also carries a media string, with its own getter and setter.
 */
package app.melsavik.com.student_app.model;

public class ModelDiscussionComment extends ModelComment {
    private String media;

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }
}
