/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * One request as an endpoint sees it: the parameters of the query string and of the body
 * (application/x-www-form-urlencoded as Volley's getParams sends them, or multipart/form-data
 * fields) in one map, like PHP's $_REQUEST, and the uploaded files of a multipart body.
 */
package stub.institute;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    /** A file of a multipart body. */
    public static final class Upload {
        public final String field;
        /** The file name the client sent. */
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String name, String contentType, byte[] bytes) {
            this.field = field;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** The extension of the client's file name with its dot (".png"), or "". */
        public String extension() {
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot);
        }

        /** Keeps the file in the store as uploads/storedName (served under .../uploads/storedName). */
        public String save(String storedName) {
            InstituteServer.putFile("uploads/" + storedName, bytes);
            return storedName;
        }
    }

    private final String method;
    private final String endpoint;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Upload> files = new ArrayList<>();

    Req(String method, String endpoint, String rawQuery, String contentType, byte[] body) throws IOException {
        this.method = method;
        this.endpoint = endpoint;
        if (rawQuery != null)
            parseForm(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        // A non-empty body that is not multipart is read as a url-encoded form whatever its
        // content type, so its pairs become parameters; PHP fills its request parameters from the
        // body only for url-encoded and multipart forms.
        if (type.startsWith("multipart/form-data"))
            parseMultipart(body, boundary(contentType));
        else if (body.length > 0)
            parseForm(new String(body, StandardCharsets.UTF_8));
    }

    /** The parameter's value, or "" when the request does not carry it. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The first file sent under this field name, or null. */
    public Upload file(String field) {
        for (Upload u : files)
            if (u.field.equals(field))
                return u;
        return null;
    }

    public List<Upload> files() {
        return Collections.unmodifiableList(files);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public String method() {
        return method;
    }

    /** The file name the request was routed by, e.g. "login.php". */
    public String endpoint() {
        return endpoint;
    }

    @Override
    public String toString() {
        return method + " " + endpoint + " " + params + (files.isEmpty() ? "" : " files=" + files.size());
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // Names are kept exactly as sent, and a repeated name keeps its last value. PHP also
            // turns dots and spaces in names into underscores and builds an array from names
            // ending in [], which this stub does not do.
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart body without boundary: " + contentType);
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                return; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0)
                return;
            int headStop = indexOf(body, headEnd, start);
            if (headStop < 0 || headStop > next)
                return;
            String head = new String(body, start, headStop - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headStop + headEnd.length, Math.max(headStop + headEnd.length, next - 2));
            addPart(head, content);
            pos = next;
        }
    }

    private void addPart(String head, byte[] content) {
        String name = null, fileName = null, type = "application/octet-stream";
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null)
            return;
        if (fileName == null)
            params.put(name, new String(content, StandardCharsets.UTF_8));
        else
            files.add(new Upload(name, fileName, type, content));
    }

    private static String attribute(String header, String attr) {
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.startsWith(attr + "=")) {
                String v = part.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
