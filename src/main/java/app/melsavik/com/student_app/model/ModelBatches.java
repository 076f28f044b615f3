/*
 * Mutable holder for one batch's schedule and course details. Every value is a string with a
 * matching getter and setter, and nothing is checked or converted.
 */
package app.melsavik.com.student_app.model;

public class ModelBatches {
    /**
     * Field names mix snake_case and run-together words, and the accessors follow them as written,
     * so getBatch_id and getCoursename.
     */
    private String batch_id;
    private String batch_name;
    private String teacher;
    /**
     * Start, end and duration are plain text. Comparing or adding times means parsing them first,
     * and the class does not keep the three consistent with one another.
     */
    private String start_time;
    private String end_time;
    private String duration;
    private String schedule;
    private String coursename;
    private String subcourse;
    private String subject;
    /**
     * status is free text; no fixed set of values is enforced here.
     */
    private String status;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getSubcourse() {
        return subcourse;
    }

    public void setSubcourse(String subcourse) {
        this.subcourse = subcourse;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
