/*
 * Provides one shared downloader that hands a URL to RxDownloader, saves the file under a PRAGYA
 * subfolder and reports each stage through long toasts. getInstance builds the single instance
 * lazily. startDownload shows an opening toast and then subscribes to the download stream. Each
 * emitted value toasts the saved path, a failure toasts a generic error, and completion toasts a
 * final message and then plays the default notification sound.
 */
package app.melsavik.com.pragya.service;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.pragya.utils.Constants;

import com.esafirm.rxdownloader.RxDownloader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class DownloadService implements Constants {

    private static volatile DownloadService Instance = null;

    public static DownloadService getInstance() {
        // Reads the volatile field once into a local so that calls after creation take no lock;
        // the second check inside the lock stops two racing threads from each building an
        // instance.
        DownloadService localInstance = Instance;
        if (localInstance == null) {
            synchronized (DownloadService.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new DownloadService();
                }
            }
        }
        return localInstance;
    }

    public void startDownload(String url, String filename, String mimetype) {

        // This toast appears before the download is even queued, so it shows whether or not the
        // download later succeeds.
        Toaster.LongToast("Check notification for download status!");

        RxDownloader downloader = new RxDownloader(DUMRMaster.applicationContext);

        downloader.download(url, filename, "PRAGYA" + File.separator, mimetype, true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String filePath) {
                        Toaster.LongToast("File downloaded at " + filePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toaster.LongToast("Error!");
                    }

                    @Override
                    public void onComplete() {
                        Toaster.LongToast("Download completed!");

                        // If no ringtone can be obtained or played, the resulting exception is
                        // caught and printed, and the completion toast has already been shown.
                        try {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(DUMRMaster.applicationContext, notification);
                            r.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
