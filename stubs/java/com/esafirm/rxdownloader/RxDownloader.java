/*
 * Stand-in for the Rx file downloader: fetches the URL with HttpURLConnection (so the JVM proxy
 * settings apply) on an RxJava I/O thread into <external storage>/<destinationPath>/<filename>,
 * then emits the saved file's absolute path and completes on the main thread. An answer other
 * than HTTP 2xx is an error. No notification is shown.
 */
package com.esafirm.rxdownloader;

import android.content.Context;
import android.os.Environment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class RxDownloader {

    private final Context context;

    public RxDownloader(Context context) {
        this.context = context;
    }

    /** mimeType and showCompletedNotification are kept by the caller's contract only. */
    public Observable<String> download(final String url, final String filename, final String destinationPath,
                                       String mimeType, boolean showCompletedNotification) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                return fetch(url, new File(new File(Environment.getExternalStorageDirectory(), destinationPath), filename));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String fetch(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("Download of " + url + " failed: HTTP " + code);
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return target.getAbsolutePath();
        } finally {
            connection.disconnect();
        }
    }
}
