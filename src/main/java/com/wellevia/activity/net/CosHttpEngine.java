/*
 * Sends one HTTP request per instance and hands the response text to a ResultCallback. The
 * constructor opens and configures the connection, and send then writes either a multipart body
 * built from formFields and fileParts or a URL-encoded body from params, reads the reply and
 * disconnects in a finally block, so an instance is used for one send only. File bytes are
 * streamed in 8 KB blocks, and the running total goes to an UploadProgressTracker that turns it
 * into a fraction of the summed file sizes.
 */
package com.wellevia.activity.net;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CosHttpEngine {
    /**
     * Created in the constructor and disconnected at the end of send; it stays null if opening the
     * URL failed, and send then passes the resulting exception to the callback.
     */
    private HttpURLConnection connection;

    /**
     * Each pair is a form field name, where null selects a generated name, and a local file path
     * whose bytes are uploaded as one multipart part.
     */
    private final List<Pair<String, String>> fileParts = new ArrayList<>();
    /**
     * Name and text value pairs, written as plain multipart parts before any file part.
     */
    private final List<Pair<String, String>> formFields = new ArrayList<>();
    /**
     * Kept as a list so duplicate keys can be added; getParams collapses them, keeping the later
     * value.
     */
    private final List<Pair<String, String>> params = new ArrayList<>();
    /**
     * Running byte count across all file parts of this request, so progress rises steadily from
     * the first file to the last.
     */
    private long bytesSent = 0;
    private UploadProgressTracker progressTracker;

    public enum RequestMethod {
        POST,
        GET
    }

    /**
     * Sixteen random bytes Base64-encoded without line breaks give a 24-character delimiter.
     */
    private static String generateBoundary() {
        Random random = new Random();
        byte[] buffer = new byte[16];
        random.nextBytes(buffer);
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Decodes only the image header, so no pixel memory is allocated; a MIME type such as
     * image/png loses its six-character image/ prefix and gives png. If the file cannot be decoded
     * the MIME type is null or empty and the fallback is returned.
     */
    public static String getImageExtension(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        String format = options.outMimeType;
        return !TextUtils.isEmpty(format) ? format.substring(6, format.length()) : ".jpg";
    }

    /**
     * Configures the request at once, so the method cannot change later; failures are only logged,
     * leaving the instance without a connection or tracker.
     */
    public CosHttpEngine(String url, RequestMethod method) {
        try {
            connection = openConnection(url, method);
            if (method == RequestMethod.GET) {
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else {
                connection.setRequestMethod("POST");
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // A chunk length of -1 selects the default chunk size, so bodies of unknown length are
            // streamed instead of buffered in memory. Only a POST has a body to stream.
            if (method == RequestMethod.POST) {
                connection.setChunkedStreamingMode(-1);
            }
            progressTracker = new UploadProgressTracker();
        } catch (IOException e) {
            Logger.d("CosHttpEngine IOException e = " + e.getMessage());
        } catch (Exception e) {
            Logger.d("CosHttpEngine Exception e = " + e.getMessage());
        }
    }

    /**
     * Output is enabled only for POST, because HttpURLConnection refuses getOutputStream unless
     * doOutput is set; connect and read timeouts are both 10 seconds.
     */
    private HttpURLConnection openConnection(String url, RequestMethod method) throws IOException {
        URL u = new URL(url);
        HttpURLConnection http = (HttpURLConnection) u.openConnection();
        if (method == RequestMethod.POST) {
            http.setDoOutput(true);
        }
        http.setDoInput(true);
        http.setRequestProperty("Connection", "Keep-Alive");
        http.setRequestProperty("Cache-Control", "no-cache");
        http.setConnectTimeout(10000);
        http.setReadTimeout(10000);
        return http;
    }

    /**
     * UTF-8 keeps the bytes of non-ASCII field names and values.
     */
    private void writeString(DataOutputStream out, String text) throws IOException {
        out.write(text.getBytes("utf8"));
    }

    /**
     * Each field becomes a part made of the --boundary line, one Content-Disposition header, a
     * blank line, the value and a CRLF that separates it from the next delimiter.
     */
    private void writeFormFields(String boundary, DataOutputStream out) throws IOException {
        for (int i = 0, size = formFields.size(); i < size; i++) {
            Pair<String, String> p = formFields.get(i);
            writeString(out, "--" + boundary + "\r\n");
            writeString(out, "Content-Disposition: form-data; name=\"" + p.first + "\"\r\n");
            writeString(out, "\r\n");
            writeString(out, p.second);
            writeString(out, "\r\n");
            out.flush();
        }
    }

    /**
     * Files go out in list order after the form fields; each part's filename is a random UUID plus
     * the image extension, so the local file name is not sent.
     */
    private void writeFileParts(String boundary, DataOutputStream out) throws IOException {
        for (int i = 0, count = fileParts.size(); i < count; i++) {
            Pair<String, String> p = fileParts.get(i);
            final File file = new File(p.second);
            FileInputStream fileInputStream = new FileInputStream(file);
            writeString(out, "--" + boundary + "\r\n");
            // Unnamed files get pic1, pic2 and so on, numbered by their position in fileParts.
            String fieldName = p.first != null ? p.first : "pic" + (i + 1);
            String extName = getImageExtension(p.second);
            String fileName = UUID.randomUUID().toString() + "." + extName;
            writeString(out, "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"");
            writeString(out, fileName + "\"" + "\r\n");
            writeString(out, "\r\n");
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Each block is flushed and counted before the next read; with two files of 3000 and
            // 1000 bytes the tracker's total is 4000, so the first file's single read reports 0.75
            // and the second reports 1.0.
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                out.flush();
                bytesSent += bytesRead;
                progressTracker.notifyProgress(bytesSent);
            }
            out.flush();
            out.writeBytes("\r\n");
            out.flush();
            fileInputStream.close();
        }
    }

    /**
     * Builds key=value pairs joined by &, URL-encoding both sides and turning null into an empty
     * string; pair order follows HashMap iteration, not insertion.
     */
    private String buildPostData() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            try {
                result.append(URLEncoder.encode(entry.getKey() != null ? entry.getKey() : "", "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.e("getPostDataString UnsupportedEncodingException e =" + e.getMessage());
            } catch (Exception e) {
                Logger.e("getPostDataString Exception e =" + e.getMessage());
            }
        }
        return result.toString();
    }

    /**
     * Returns this so calls can chain; entries are appended, so repeated calls accumulate.
     */
    public CosHttpEngine addParams(Map<String, String> map) {
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            params.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    /**
     * Runs synchronously and blocks on network I/O, so callers run it off the Android main thread;
     * the callback is invoked on the calling thread.
     */
    public void send(final ResultCallback<String> callback) {
        try {
            Logger.d("CosHttpEngine Http request %s sent:%s",connection.getRequestMethod(),connection.getURL().toString());
            final List<String> paths = new ArrayList<>();
            for (int i = 0; i < fileParts.size(); i++) {
                Pair<String, String> p = fileParts.get(i);
                paths.add(p.second);
            }
            // Sizes are summed before any bytes are written, so the first progress report already
            // has its denominator.
            progressTracker.addFileSizes(paths);

            // A multipart body is used whenever there are fields or files, and the --boundary--
            // line closes it.
            if (fileParts.size() > 0 || formFields.size() > 0) {
                final String boundary = generateBoundary();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                final DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                writeFormFields(boundary, out);
                writeFileParts(boundary, out);

                writeString(out, "--" + boundary + "--");

                out.flush();
            }

            // URL-encoded params are written only for POST; a GET sends no body here.
            if (params.size() > 0 && "POST".equals(connection.getRequestMethod())) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                String result = buildPostData();
                writer.write(result);
                writer.flush();
                writer.close();
                out.close();
            }

            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " params] " + (params != null ? params.toString() : null));

            // For error statuses getInputStream below throws, so the callback gets onError instead
            // of the body.
            int responseCode = connection.getResponseCode();
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " responseCode] " + responseCode);

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine strips line endings, so a multi-line reply is joined into one string
            // without separators.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " response] " + response.toString());

            if (callback != null) {
                callback.onSuccess(response.toString());
            }
        } catch (final IOException e) {
            if (callback != null) {
                callback.onError(e);
            }
            Logger.e("request IOException e =" + e.getMessage());
        } catch (final Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            Logger.e("request Exception e =" + e.getMessage());
        } finally {
            // Runs on success and failure alike; the connection cannot be reused afterwards.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds a fresh map on each call; for a repeated key the later pair overwrites the earlier
     * one.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> req = new HashMap<>();
        for (int i = 0, size = params.size(); i < size; i++) {
            Pair<String, String> p = params.get(i);
            req.put(p.first, p.second);
        }
        return req;
    }
}
