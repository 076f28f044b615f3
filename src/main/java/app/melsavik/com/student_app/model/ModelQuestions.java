/*
 * Mutable holder for one test question: its course, subcourse and subject, the question text, five
 * options a to e, the correct answer and a solution, marks and negative marks, and type,
 * difficulty and status, all as strings.
 */
package app.melsavik.com.student_app.model;

public class ModelQuestions {
    private String id;
    private String course;
    private String subcourse;
    private String subject;
    private String question;
    /**
     * The options are five separate fields rather than a list, so code that shows or checks them
     * has to read each getter in turn.
     */
    private String option_a;
    private String option_b;
    private String option_c;
    private String option_d;
    private String option_e;
    /**
     * correct is a plain string. Grading has to compare against it in whatever form the data
     * source wrote it.
     */
    private String correct;
    private String solution;
    /**
     * marks and negative_marks are text, so a net score such as 4 minus 1 needs both values parsed
     * before subtracting.
     */
    private String marks;
    private String negative_marks;
    private String question_type;
    private String difficulty;
    /**
     * status is free text with no values checked here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setSubcourse(String subcourse) {
        this.subcourse = subcourse;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption_a() {
        return option_a;
    }

    public void setOption_a(String option_a) {
        this.option_a = option_a;
    }

    public String getOption_b() {
        return option_b;
    }

    public void setOption_b(String option_b) {
        this.option_b = option_b;
    }

    public String getOption_c() {
        return option_c;
    }

    public void setOption_c(String option_c) {
        this.option_c = option_c;
    }

    public String getOption_d() {
        return option_d;
    }

    public void setOption_d(String option_d) {
        this.option_d = option_d;
    }

    public String getOption_e() {
        return option_e;
    }

    public void setOption_e(String option_e) {
        this.option_e = option_e;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public void setNegative_marks(String negative_marks) {
        this.negative_marks = negative_marks;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
