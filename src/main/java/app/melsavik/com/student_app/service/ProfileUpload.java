/*
 * Prepares a chosen image and uploads it as the user's profile photo. uploadImages starts an
 * AsyncTask that, off the main thread, copies the file to a randomly named PNG under PRAGYA on
 * external storage, decodes it, and rewrites it scaled to 300 pixels wide. Back on the main
 * thread, a result of 0 starts a multipart upload of that PNG. On an HTTP 200 reply, the new image
 * name is saved in preferences and a show_image event is posted.
 */
package app.melsavik.com.student_app.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RandomUtil;
import app.melsavik.com.student_app.helper.RemoteOperations;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.utils.Constants;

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
     * Shared by every upload this singleton starts; each task resets its settings in onPreExecute
     * before the upload request reads it.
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

    public void uploadImages(Activity activity, String path, String URL) {

        mActivity = activity;

        // Each call runs a new task, so the path and endpoint suffix travel with that task rather
        // than through shared fields.
        new getByteArray(path, URL).execute();

    }

    /**
     * Returns 0 when the scaled PNG is ready to upload and 1 for any failure; its inputs come from
     * the constructor, not from execute's arguments.
     */
    private class getByteArray extends AsyncTask<String, Integer, Integer> {
        String path_asy;
        String URL;
        String name;
        private byte[] bytes;

        private getByteArray(String path, String url) {
            path_asy = path;
            URL = url;
            // Six random characters form the local file name under PRAGYA, so separate tasks
            // normally write to separate files.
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
        protected Integer doInBackground(String... strings) {
            try {

                InputStream is = new FileInputStream(new File(path_asy));

                long length = new File(path_asy).length();

                // The whole file is held in one int-indexed array, so a file longer than
                // Integer.MAX_VALUE bytes ends with 1 instead of overflowing the cast.
                if (length > Integer.MAX_VALUE) {
                    return 1;
                }

                bytes = new byte[(int) length];

                int offset = 0;
                int numRead;

                // read may return fewer bytes than requested, so offset advances until the array
                // is full or read returns -1. A file that ends early then throws and yields 1.
                while (offset < bytes.length
                        && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                    offset += numRead;
                }
                if (offset < bytes.length) {
                    throw new IOException("Could not completely read file "
                            + new File(path_asy).getName());
                }

                is.close();

            } catch (IOException e) {
                return 1;
            }

            int return_value = 1;

            try {
                // The raw copy is written first so BitmapFactory can decode it from the same path
                // that later receives the scaled result.
                FileUtils.writeByteArrayToFile(new File(Environment
                                .getExternalStorageDirectory(), "PRAGYA/" + name + ".png"),
                        bytes);

                Bitmap bitmapImage = BitmapFactory.decodeFile(new File(Environment
                                .getExternalStorageDirectory(), "PRAGYA/" + name + ".png")
                        .toString());
                // decodeFile returns null for data it cannot decode as an image, which ends the
                // task with 1.
                if (bitmapImage == null) {
                    return 1;
                }

                // Scale to a width of 300px, keeping the aspect ratio
                int nh = (int) (bitmapImage.getHeight() * (300.0 / bitmapImage
                        .getWidth()));

                // Example: a 1200 by 900 image gives nh = 900 * (300.0 / 1200) = 225, so the
                // result is 300 by 225. Images narrower than 300 pixels are enlarged to that
                // width.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmapImage, 300, nh,
                        true);

                // Writing to the same name replaces the unscaled copy, so the file that gets
                // uploaded is the 300-pixel-wide PNG.
                FileOutputStream fos = new FileOutputStream(new File(Environment
                        .getExternalStorageDirectory(), "PRAGYA/" + name + ".png"));

                scaled.compress(Bitmap.CompressFormat.PNG, 90, fos);

                fos.close();

                return_value = 0;

            } catch (IOException e) {
                return_value = 1;
                e.printStackTrace();
            }

            return return_value;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d("TAG_PROGRESS_UPDATE", values[0] + "  ");
        }

        @Override
        protected void onPostExecute(Integer integer) {
            Log.d("TAG_RETURN_VALUE", integer + "  ");

            // These 8 characters are sent as random_name and, on success, saved with a .png suffix
            // as the user image name, so the two stay in step.
            final String rand = RandomUtil.getInstance().randomString(8);

            if (integer == 0) {
                String uploadId = UUID.randomUUID().toString();
                try {
                    // Each request gets a fresh UUID as its upload id. URL is appended to the
                    // fixed base path, and the PNG goes in the image field along with the stored
                    // email, retried at most twice.
                    new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://backend.example/api//android/" + URL)
                            .addFileToUpload(new File(Environment
                                    .getExternalStorageDirectory(), "PRAGYA/" + name + ".png").toString(), "image")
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
                                    // Only HTTP 200 counts as success; any other code reaching
                                    // onCompleted is reported with an error toast.
                                    if (serverResponse.getHttpCode() == 200) {

                                        Toaster.LongToast("Profile uploaded");

                                        // Refreshes user data, then records the new image name and
                                        // picker code before the event lets subscribers show the
                                        // new image.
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
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                // Any result other than 0 (an unreadable, oversized or undecodable file) ends here
                // without uploading.
                Toaster.LongToast("Try to select another file");
            }
        }
    }


}
