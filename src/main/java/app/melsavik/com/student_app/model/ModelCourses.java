/*
 * Pairs a course name with its id, both strings, through plain getters and setters.
 */
package app.melsavik.com.student_app.model;

public class ModelCourses {
    private String courseName;
    private String courseId;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
