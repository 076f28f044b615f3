/*
 * Mutable holder for an event with id, title, start, end and colour strings. Only start has a
 * getter here; the other fields are written through setters.
 */
package app.melsavik.com.student_app.model;

public class ModelEvents {
    private String id;
    private String title;
    private String start;
    private String end;
    private String color;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
