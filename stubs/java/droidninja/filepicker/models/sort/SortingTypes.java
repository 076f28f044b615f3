/*
 * Stand-in for the file picker's document order (see FilePickerBuilder).
 */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name
}
