/*
 * Interface with one no-argument callback, optionA, which carries no data.
 */
package app.melsavik.com.sanjeev.utils;

public interface PageSwitch
{
    void optionA();
}
