/*
 * Share callbacks by row position, one each for image, video, document and audio.
 */
package app.melsavik.com.student_app.utils;

public interface ShareMediaListner {

    void onShareImageClicked(int position);
    void onShareVideoClicked(int position);
    void onShareDocClicked(int position);
    void onShareAudioClicked(int position);
}
