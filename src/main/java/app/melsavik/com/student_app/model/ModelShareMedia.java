/*
 * Immutable pair of a string value and an int image, both fixed by the constructor and exposed
 * only through getters.
 */
package app.melsavik.com.student_app.model;

public class ModelShareMedia {
    private String value;
    private int image;

    public ModelShareMedia(String value, int image) {
        this.value = value;
        this.image = image;
    }

    public String getValue() {
        return value;
    }

    public int getImage() {
        return image;
    }
}
