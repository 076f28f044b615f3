/*
 * Holds a single subject name, exposed through a getter only.
 */
package app.melsavik.com.student_app.model;

public class ModelSubjects {
    private String subject_name;

    public String getSubject_name() {
        return subject_name;
    }
}
