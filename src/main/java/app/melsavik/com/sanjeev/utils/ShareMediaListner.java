/*
 * Callbacks reporting which row's image, audio, document or video share control was tapped.
 */
package app.melsavik.com.sanjeev.utils;

public interface ShareMediaListner {
    void onShareImageClicked(int rowPosition);

    void onShareAudioClicked(int positon);

    void onShareDocClicked(int positon);

    void onShareVideoClicked(int positon);
}
