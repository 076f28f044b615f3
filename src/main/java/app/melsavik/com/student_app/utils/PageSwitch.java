/*
 * Declares a single no-argument callback, optionA.
 */
package app.melsavik.com.student_app.utils;

public interface PageSwitch {

    public void optionA();

}
