/*
 * Holds a media item's id and link as strings. The link has a getter; the id has only a setter.
 */
package app.melsavik.com.student_app.model;

public class ModelMedia {
    private String id;
    private String link;

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
