/*
 * Plain holder pairing a question's numeric id with the option string chosen for it, set and read
 * through its accessors.
 */
package app.melsavik.com.pragya.model;

public class ModelAnswer {

    private int qustion_id;
    private String option;

    public int getQustion_id() {
        return qustion_id;
    }

    public void setQustion_id(int qustion_id) {
        this.qustion_id = qustion_id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
