/*
 * Four callbacks for sharing a row's image, video, audio or document, each identified by position.
 */
package app.melsavik.com.pragya.utils;

public interface ShareMediaListner {
    void onShareImageClicked(int pos);

    void onShareVideoClicked(int pos);

    void onShareAudioClicked(int pos);

    void onShareDocClicked(int pos);
}
