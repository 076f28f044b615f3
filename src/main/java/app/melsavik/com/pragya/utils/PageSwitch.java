/*
 * Single no-argument callback named optionA; it passes no data, so implementers react only to the
 * call itself.
 */
package app.melsavik.com.pragya.utils;

public interface PageSwitch
{
    void optionA();
}
