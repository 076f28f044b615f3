/*
 * Uploads a chosen image as the user's profile photo. The file at a given path is copied into a
 * PRAGYA folder on external storage under a random six-character name, shrunk to 300 pixels wide,
 * and sent as a multipart POST to a server endpoint chosen by the caller. uploadImages starts an
 * AsyncTask whose background step does the copy and resize and returns 0 or 1, and onPostExecute
 * starts the upload when the result is 0. On an HTTP 200 reply the user data is fetched again, the
 * new image name is stored in preferences and an EventResult with the value "show_image" is posted
 * on the default EventBus.
 */
package app.melsavik.com.pragya.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.pragya.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RandomUtil;
import app.melsavik.com.student_app.helper.RemoteOperations;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.pragya.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class ProfileUpload implements Constants {

    private static volatile ProfileUpload Instance = null;
    private Activity mActivity;
    /**
     * One notification config shared by every upload from this instance; onPreExecute sets its
     * title, icon, ringtone and clear-on-action each time before it is attached to a request.
     */
    private UploadNotificationConfig config = new UploadNotificationConfig();

    public static ProfileUpload getInstance() {
        ProfileUpload localInstance = Instance;
        if (localInstance == null) {
            synchronized (ProfileUpload.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new ProfileUpload();
                }
            }
        }
        return localInstance;
    }

    /**
     * Stores the activity and starts the background copy-and-resize; the upload itself starts only
     * after that step finishes, in onPostExecute on the main thread.
     */
    public void uploadImages(Activity activity, String path, String URL) {

        mActivity = activity;
        new getByteArray(path, URL).execute();
    }

    /**
     * Background task that returns 0 when the scaled PNG is ready at PRAGYA/<name>.png and 1 on
     * any read, decode or write failure.
     */
    private class getByteArray extends AsyncTask<String, Integer, Integer> {

        private byte[] bytes;
        private String path_asy, name, URL;

        private getByteArray(String path, String url) {

            this.path_asy = path;
            this.URL = url;

            // The random name is fixed once per task, so the write, decode, rescale and upload
            // steps all address the same file.
            name = RandomUtil.getInstance().randomString(6);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toaster.LongToast("Check notification for upload status!");

            config.setTitleForAllStatuses("Uploading profile photo")
                    .setIconForAllStatuses(R.mipmap.ic_launcher)
                    .setRingToneEnabled(true)
                    .setClearOnActionForAllStatuses(true);
        }

        @Override
        protected Integer doInBackground(String... response) {

            try {
                InputStream is = new FileInputStream(new File(path_asy));

                long length = new File(path_asy).length();

                // A file longer than Integer.MAX_VALUE bytes cannot fit in one byte array, so it
                // is rejected with status 1.
                if (length > Integer.MAX_VALUE) {
                    return 1;
                }

                bytes = new byte[(int) length];

                int offset = 0;
                int numRead = 0;
                // read may return fewer bytes than requested, so the loop keeps filling from the
                // current offset until the array is full or read returns -1 at the end of the
                // stream.
                while (offset < bytes.length
                        && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                    offset += numRead;
                }

                // Reaching the end of the stream early means fewer bytes arrived than the length
                // reported; the IOException thrown here is caught just below and becomes status 1.
                if (offset < bytes.length) {
                    throw new IOException("Could not completely read file "
                            + new File(path_asy).getName());
                }

                is.close();
            } catch (IOException e) {
                return 1;
            }

            try {
                // The raw bytes are written first so BitmapFactory can decode the copy; the scaled
                // image later overwrites this same file.
                FileUtils.writeByteArrayToFile(new File(Environment.getExternalStorageDirectory(), "PRAGYA/" + name + ".png"), bytes);

                Bitmap bitmapImage = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
                        "PRAGYA/" + name + ".png").toString());
                // decodeFile returns null for data it cannot decode as an image, which becomes
                // status 1 and the "select another file" toast.
                if (bitmapImage == null) {
                    return 1;
                }

                // Keeps the aspect ratio at a fixed width of 300. For example, a 1200x900 image
                // gives 900 * (300.0 / 1200) = 225, so it is scaled to 300x225.
                int nh = (int) (bitmapImage.getHeight() * (300.0 / bitmapImage.getWidth()));

                Bitmap scaled = Bitmap.createScaledBitmap(bitmapImage, 300, nh, true);

                FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "PRAGYA/" + name + ".png"));

                // PNG is lossless, so the quality value 90 has no effect on the output.
                scaled.compress(Bitmap.CompressFormat.PNG, 90, fos);

                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            Log.d("TAG_PROGRESS_UPDATE", values[0] + "  ");
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("TAG_RETURN_VALUE", result + "  ");

            // This eight-character name is separate from the local file name. It is sent as
            // random_name and, after a 200 reply, saved as the user's image name with .png added.
            final String rand = RandomUtil.getInstance().randomString(8);

            if (result == 0) {

                // A fresh UUID for each request identifies this upload to the upload service and
                // its notification.
                final String uploadId = UUID.randomUUID().toString();

                try {
                    // The POST target is the fixed server path followed by the URL string passed
                    // to uploadImages. The scaled file goes in the image field, with the stored
                    // email and rand sent alongside, and the request is retried up to two times.
                    new MultipartUploadRequest(DUMRMaster.applicationContext,
                            uploadId,
                            "https://server.example/android/" + URL)
                            .addFileToUpload(new File(Environment.getExternalStorageDirectory(), "PRAGYA/" + name + ".png").toString(), "image")
                            .addParameter("email", DUMRPreferences.getEmail())
                            .addParameter("random_name", rand)
                            .setNotificationConfig(config)
                            .setMaxRetries(2)
                            .setDelegate(new UploadStatusDelegate() {
                                @Override
                                public void onProgress(Context context, UploadInfo uploadInfo) {

                                }

                                @Override
                                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                    Toaster.LongToast("Something went wrong!");
                                }

                                @Override
                                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                    // Only HTTP 200 counts as success; any other completed reply
                                    // shows an error toast and leaves the stored image name
                                    // unchanged.
                                    if (serverResponse.getHttpCode() == 200) {
                                        Toaster.LongToast("Profile uploaded");

                                        // Fetches the user data again, stores the new image name
                                        // and picker code, then posts show_image so that
                                        // subscribers can show the new photo.
                                        RemoteOperations.getInstance().getUserData();

                                        DUMRPreferences.saveUserImage(rand + ".png");
                                        DUMRPreferences.setPickerCode("show_image");

                                        EventResult event = new EventResult();
                                        event.setResult("show_image");
                                        EventBus.getDefault().post(event);

                                    } else {
                                        Toaster.LongToast("Error while uploading profile photo!");
                                    }
                                }

                                @Override
                                public void onCancelled(Context context, UploadInfo uploadInfo) {

                                }
                            })
                            .startUpload();
                } catch (FileNotFoundException exc) {
                    // Failures while building the request are only printed, so the user sees no
                    // toast for them.
                    exc.printStackTrace();
                } catch (MalformedURLException exc) {
                    exc.printStackTrace();
                }
            } else {
                // Every nonzero status from doInBackground lands here, so an unreadable, oversized
                // or undecodable file all give the same toast.
                Toaster.LongToast("Try to select another file");
            }
        }
    }
}
