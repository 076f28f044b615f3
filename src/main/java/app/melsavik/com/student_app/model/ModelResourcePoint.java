/*
 * Mutable holder for one resource entry: its name, year, month, type, link, course and batch id,
 * all as strings.
 */
package app.melsavik.com.student_app.model;

public class ModelResourcePoint {
    private String name;
    /**
     * year and month are separate strings, so filtering by period has to compare both.
     */
    private String year;
    private String month;
    /**
     * type is free text; no set of values is defined or checked here.
     */
    private String type;
    private String link;
    private String course;
    private String batch_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }
}
