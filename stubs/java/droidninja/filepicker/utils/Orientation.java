/*
 * Stand-in for the file picker's screen orientation choice (see FilePickerBuilder).
 */
package droidninja.filepicker.utils;

public enum Orientation {
    PORTRAIT_ONLY
}
