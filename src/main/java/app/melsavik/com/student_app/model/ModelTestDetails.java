/*
 * Mutable holder for one test's details: id, time, question count, total and obtained marks, and
 * total time, each a string with a getter and setter.
 */
package app.melsavik.com.student_app.model;

public class ModelTestDetails {
    private String test_id;
    /**
     * test_time and total_time are both text, and neither format is enforced here.
     */
    private String test_time;
    private String total_questions;
    private String total_marks;
    /**
     * Marks are strings, so a percentage needs both values parsed first: obtained "30" of total
     * "40" gives 75.
     */
    private String obtained_marks;
    private String total_time;

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTest_time() {
        return test_time;
    }

    public void setTest_time(String test_time) {
        this.test_time = test_time;
    }

    public String getTotal_questions() {
        return total_questions;
    }

    public void setTotal_questions(String total_questions) {
        this.total_questions = total_questions;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public String getObtained_marks() {
        return obtained_marks;
    }

    public void setObtained_marks(String obtained_marks) {
        this.obtained_marks = obtained_marks;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }
}
