/*
 * Stand-in for the upload service's multipart request: sends the parameters and files as one
 * real multipart/form-data POST with HttpURLConnection (so the JVM proxy settings apply) on a
 * background thread of this process, trying again when no answer comes, up to the retry count, and
 * tells the delegate on the main thread how it went. No notification is shown.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultipartUploadRequest {

    private final Context context;
    private final String uploadId;
    private final URL serverUrl;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private UploadNotificationConfig notificationConfig;
    private int maxRetries;
    private UploadStatusDelegate delegate;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        this.context = context;
        this.uploadId = uploadId;
        this.serverUrl = new URL(serverUrl);
    }

    /** Adds the file at the path as a part named parameterName; the file must exist. */
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        files.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.add(new String[]{paramName, paramValue == null ? "" : paramValue});
        return this;
    }

    /**
     * The library shows a notification built from this config; this stub only keeps the value and
     * never reads it.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        this.notificationConfig = config;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MultipartUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /** Starts the upload in the background and returns its id. */
    public String startUpload() {
        // Unlike the library, which runs each upload inside its Android service, this stub uses a
        // plain daemon thread, so the upload ends if the process ends.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "upload-" + uploadId);
        thread.setDaemon(true);
        thread.start();
        return uploadId;
    }

    private void upload() {
        final UploadInfo info = new UploadInfo(uploadId);
        Exception failure = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                final ServerResponse response = send();
                final boolean ok = response.getHttpCode() / 100 == 2 || response.getHttpCode() / 100 == 3;
                // This stub calls onProgress once, after the server has answered, while the
                // library reports progress repeatedly as bytes are sent.
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onProgress(context, info);
                        if (ok) {
                            delegate.onCompleted(context, info, response);
                        } else {
                            delegate.onError(context, info, response,
                                    new IOException("Server answered HTTP " + response.getHttpCode()));
                        }
                    }
                });
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        // No answer from the server: the response is null, as the delegate's callers expect.
        final Exception exception = failure;
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onError(context, info, null, exception);
            }
        });
    }

    private ServerResponse send() throws IOException {
        String boundary = "-------" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] parameter : parameters) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter[0] + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + parameter[1] + "\r\n");
        }
        for (String[] file : files) {
            File f = new File(file[1]);
            String contentType = URLConnection.guessContentTypeFromName(f.getName());
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                    + (contentType == null ? "application/octet-stream" : contentType) + "\r\n\r\n");
            // This stub reads each file whole into memory before sending, where the library
            // streams file contents into the request.
            body.write(Files.readAllBytes(f.toPath()));
            write(body, "\r\n");
        }
        write(body, "--" + boundary + "--\r\n");

        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(body.size());
            OutputStream out = connection.getOutputStream();
            body.writeTo(out);
            out.close();

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                in.close();
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), String.join(",", header.getValue()));
                }
            }
            return new ServerResponse(code, answer.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }

    private static void write(ByteArrayOutputStream body, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }

    private void post(Runnable callback) {
        if (delegate != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }
}
