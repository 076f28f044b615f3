/*
 * Mutable holder for one syllabus topic. It carries both the names and the ids of its course,
 * subcourse and subject, plus a status and a total, all as strings with getters and setters.
 */
package app.melsavik.com.student_app.model;

public class ModelTestSyllabus {
    private String id;
    private String topic;
    /**
     * Names and ids sit side by side with nothing linking them, so changing a course id should
     * come with the matching name change to keep the pair consistent.
     */
    private String course;
    /**
     * sub_course and subcourse_id are spelled differently, so their getters are getSub_course and
     * getSubcourse_id.
     */
    private String sub_course;
    private String subject;
    private String course_id;
    private String subcourse_id;
    private String subject_id;
    /**
     * status is free text with no values checked here.
     */
    private String status;
    /**
     * total is text and must be parsed before any arithmetic.
     */
    private String total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSub_course() {
        return sub_course;
    }

    public void setSub_course(String sub_course) {
        this.sub_course = sub_course;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getSubcourse_id() {
        return subcourse_id;
    }

    public void setSubcourse_id(String subcourse_id) {
        this.subcourse_id = subcourse_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
