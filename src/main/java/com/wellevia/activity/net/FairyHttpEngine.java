/*
 * Builds and sends one HTTP request per instance and hands the text response to a callback on the
 * main thread; a static helper also downloads bitmaps. The constructor opens and configures the
 * connection, the add methods collect parameters, multipart form fields, file paths and headers,
 * and send() queues runRequest on a shared pool. runRequest then chooses the body: a query string
 * for a GET, a multipart body when there are form fields or file parts, and a url-encoded body for
 * POST parameters. It then reads the whole response. Headers must be added before send(), and each
 * instance is spent after one send because its connection is disconnected at the end.
 */
package com.wellevia.activity.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Asynchronous variant: the request runs on a shared cached thread pool and callbacks are posted
 * to the main thread.
 */
public class FairyHttpEngine {
    /**
     * Opened in the constructor and left null if that fails; runRequest may replace it with a new
     * connection that carries the query string for a GET with parameters.
     */
    private HttpURLConnection connection;

    /**
     * Each pair is a form field name, which may be null, and a local file path that is read when
     * the body is written.
     */
    private List<Pair<String, String>> fileParts = new ArrayList<>();
    /**
     * Name and text value pairs, written as plain multipart parts before any file part.
     */
    private List<Pair<String, String>> formFields = new ArrayList<>();
    /**
     * Kept in insertion order here but collapsed into a HashMap by getParams, so duplicate keys
     * keep only the last value and the order sent is not the order added.
     */
    private List<Pair<String, String>> params = new ArrayList<>();
    /**
     * Running total of file bytes written across all file parts; it is not reset between files, so
     * progress reports the cumulative upload.
     */
    private long bytesSent = 0;
    private UploadProgressTracker progressTracker;
    private Handler mainHandler;
    /**
     * Set by send() and read inside the runnables that runRequest posts to the main thread.
     */
    private ResultCallback<String> callback;

    public enum RequestMethod {
        POST,
        GET
    }

    /**
     * Sixteen random bytes encoded as Base64 without line breaks give a 24-character multipart
     * boundary, new for each request.
     */
    private static String generateBoundary() {
        Random random = new Random();
        byte[] buffer = new byte[16];
        random.nextBytes(buffer);
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are allocated, and drops the
     * first six characters of the MIME type, turning image/png into png. When the file is missing
     * or not a decodable image, outMimeType is empty and the fixed fallback is returned.
     */
    public static String getImageExtension(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        String format = options.outMimeType;
        return !TextUtils.isEmpty(format) ? format.substring(6, format.length()) : ".jpg";
    }

    public FairyHttpEngine(String url, RequestMethod method) {
        try {
            // Created on whatever thread builds the engine; posts always target the main looper,
            // so construction does not need a prepared looper.
            mainHandler = new Handler(Looper.getMainLooper());
            Logger.d("FairyHttpEngine mHandler = " + mainHandler);

            connection = openConnection3(url, method);
            // A GET gets a url-encoded Content-Type here, while for a POST runRequest sets it
            // later, depending on whether it sends multipart or form data.
            if (method == RequestMethod.GET) {
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else {
                connection.setRequestMethod("POST");
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // Only a POST has a body to stream; a GET with a streaming mode would ask for one.
            if (method == RequestMethod.POST) {
                // A chunk length of zero or less makes HttpURLConnection use its default chunk
                // size, so the body is streamed instead of being buffered to compute a
                // Content-Length.
                connection.setChunkedStreamingMode(-1);
            }

            progressTracker = new UploadProgressTracker();
        } catch (IOException e) {
            Logger.d("FairyHttpEngine IOException e = " + e.getMessage());
        } catch (Exception e) {
            Logger.d("FairyHttpEngine Exception e = " + e.getMessage());
        }
    }

    /**
     * Output is enabled only for POST, input always. Both timeouts are 10000 ms, so a stalled
     * connect or read gives up after ten seconds and the resulting exception reaches onError.
     */
    private HttpURLConnection openConnection3(String url, RequestMethod method) throws IOException {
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
     * Encodes the text as UTF-8, so multipart headers and field values with non-ASCII characters
     * go out as UTF-8 bytes.
     */
    private void writeString(DataOutputStream out, String text) throws IOException {
        out.write(text.getBytes("utf8"));
    }

    /**
     * Every callback from runRequest goes through here, so it runs on the main looper whichever
     * pool thread finished the request.
     */
    private void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * One static pool is shared by all instances and bitmap downloads; threads are created on
     * demand with no upper bound.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    /**
     * Queues loadBitmap on the shared pool and returns at once; the callback then runs on that
     * pool thread, not on the main thread as it does with send().
     */
    public static void downloadBitmap(final String url, final ResultCallback<Bitmap> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadBitmap(url, callback);
            }
        });
    }

    /**
     * Each field becomes one part: a boundary line, Content-Disposition with the name, a blank
     * line, the value and a CRLF. The closing boundary is written by runRequest after the file
     * parts.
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
     * Runs synchronously and calls back on the calling thread. Neither callback is invoked when
     * the status is not 200 or the stream does not decode to a bitmap. A null callback throws on
     * the error path.
     */
    public static void loadBitmap(final String url, final ResultCallback<Bitmap> callback) {
        try {
            URL u = new URL(url);
            HttpURLConnection http = (HttpURLConnection) u.openConnection();
            http.setRequestProperty("Connection", "Keep-Alive");
            // getResponseCode sends the request and blocks until the status line arrives.
            int responseCode = http.getResponseCode();
            Logger.d("FairyHttpEngine [" + url + " request responseCode]", responseCode);

            // Only 200 counts as success; other 2xx codes and redirects that are not followed get
            // no callback.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Bitmap bitmap = BitmapFactory.decodeStream(http.getInputStream());
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                }
            }
        } catch (IOException e) {
            Logger.e("requestImg IOException e =" + e.getMessage());
            callback.onError(e);
        } catch (final Exception e) {
            Logger.e("requestImg Exception e =" + e.getMessage());
            callback.onError(e);
        }
    }

    private void writeFileParts(String boundary, DataOutputStream out) throws IOException {
        for (int i = 0, count = fileParts.size(); i < count; i++) {
            Pair<String, String> p = fileParts.get(i);
            // The file is opened before any part header is written, so a missing file throws
            // FileNotFoundException to runRequest's error path without starting the part.
            final File file = new File(p.second);
            FileInputStream fileInputStream = new FileInputStream(file);
            writeString(out, "--" + boundary + "\r\n");
            // An unnamed part gets a 1-based name from its position, so the third file with a null
            // name is sent as pic3.
            String fieldName = p.first != null ? p.first : "pic" + (i + 1);
            String extName = getImageExtension(p.second);
            // The uploaded file name is a random UUID plus the detected extension, so the local
            // path is never sent as the file name.
            String fileName = UUID.randomUUID().toString() + "." + extName;
            writeString(out, "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"");
            writeString(out, fileName + "\"" + "\r\n");
            writeString(out, "\r\n");
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Reads in 8 KB blocks and flushes each block, adding it to bytesSent before the
            // tracker is told. A first file of 20000 bytes therefore reports 8192, 16384 and
            // 20000.
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                out.flush();
                bytesSent += bytesRead;
                progressTracker.notifyProgress(bytesSent);
            }
            out.flush();
            // This CRLF ends the part; the next part's boundary line or the closing delimiter
            // follows it.
            out.writeBytes("\r\n");
            out.flush();
            fileInputStream.close();
        }
    }

    /**
     * Joins key=value pairs with &, URL-encoding both sides as UTF-8 and turning null into an
     * empty string. The pairs (a,1) and (b,"x y") give a=1&b=x+y or b=x+y&a=1, since HashMap order
     * is not fixed. The result is used both as the GET query and as the POST body.
     */
    private String buildPostData() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Map<String, String> params = getParams();
        Logger.d("getPostDataString");
        for (Map.Entry<String, String> entry : params.entrySet()) {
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
     * Runs on an executor thread. Success and error are both delivered on the main thread through
     * postToMain; the callback must be set first, which send() does.
     */
    private void runRequest() {
        Logger.d("FairyHttpEngine Http request %s sent:%s",connection.getRequestMethod(),connection.getURL().toString());
        for (String key : connection.getRequestProperties().keySet()) {
            Logger.d("FairyHttpEngine getRequestProperties [" + key + " params] " + connection.getRequestProperties().get(key));
        }
        //得到待上传所有文件的大小
        final List<String> paths = new ArrayList<>();
        for (int i = 0; i < fileParts.size(); i++) {
            Pair<String, String> p = fileParts.get(i);
            paths.add(p.second);
        }
        // Sizes are recorded before writing so progress fractions have a non-zero denominator,
        // unless every file is empty or missing.
        progressTracker.addFileSizes(paths);
        try {
            if (params.size() > 0 && "GET".equals(connection.getRequestMethod())) {
                String base = connection.getURL().toString();
                URL withQuery = new URL(base + (base.contains("?") ? "&" : "?") + buildPostData());
                HttpURLConnection get = (HttpURLConnection) withQuery.openConnection();
                get.setRequestMethod("GET");
                get.setDoInput(true);
                get.setUseCaches(false);
                // The timeouts and every value of every header, including those from addHeader,
                // are copied so the replacement behaves like the original.
                get.setConnectTimeout(connection.getConnectTimeout());
                get.setReadTimeout(connection.getReadTimeout());
                for (Map.Entry<String, List<String>> h : connection.getRequestProperties().entrySet()) {
                    for (String v : h.getValue()) {
                        get.addRequestProperty(h.getKey(), v);
                    }
                }
                connection = get;
            }
            // Any form field or file part switches the request to multipart. The boundary goes
            // into Content-Type before getOutputStream, because headers can no longer be changed
            // once the body stream is open.
            if (fileParts.size() > 0 || formFields.size() > 0) {
                final String boundary = generateBoundary();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                final DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                writeFormFields(boundary, out);
                writeFileParts(boundary, out);

                // The closing delimiter is the boundary with two trailing dashes; it marks where
                // the last part ends.
                writeString(out, "--" + boundary + "--");

                out.flush();
            }
            Logger.d("mData.size():" + params.size());
            // POST parameters are sent as a url-encoded body. The writer is closed, which also
            // closes the output stream, before the response is read.
            if (params.size() > 0 && "POST".equals(connection.getRequestMethod())) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                String result = buildPostData();
                writer.write(result);
                Logger.d("result = " + result);
                writer.flush();
                writer.close();
                out.close();
            }

            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " params] " + (params != null ? params.toString() : null));
            int responseCode = connection.getResponseCode();
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " responseCode] " + responseCode);
            // Error status codes make getInputStream() throw, so they reach onError on the main
            // thread.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            final StringBuilder response = new StringBuilder();
            String line;
            // readLine strips line terminators, so a multi-line response is delivered as one
            // string without line breaks; the reader decodes with the platform default charset.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " response] " + response.toString());
            // The response is built fully on the pool thread, and only the finished string is
            // handed to the main thread.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response.toString());
                }
            });
        } catch (final IOException e) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                    Logger.e("request IOException e =" + e.getMessage());
                }
            });
        } catch (final Exception e) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                    Logger.e("request Exception e =" + e.getMessage());
                }
            });
        } finally {
            // The connection is always released, so send() must be called at most once per
            // instance.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns this so calls can be chained before send(); a null value is later sent as an empty
     * string.
     */
    public FairyHttpEngine addParam(String key, String value) {
        params.add(new Pair<>(key, value));
        return this;
    }

    /**
     * Stores the callback and queues the request; it returns immediately.
     */
    public void send(final ResultCallback<String> callback) {
        this.callback = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runRequest();
            }
        });
    }

    /**
     * The second value is a file path that is opened when the body is written; it is not the
     * uploaded file name.
     */
    public FairyHttpEngine addFilePart(String fieldName, String fileName) {
        if (fileParts == null) {
            fileParts = new ArrayList<>();
        }
        // The path is not checked here; a bad path only shows up when the body is written.
        fileParts.add(new Pair<>(fieldName, fileName));
        return this;
    }

    /**
     * The value is written as-is between multipart headers, encoded as UTF-8.
     */
    public FairyHttpEngine addFormField(String fieldName, String value) {
        formFields.add(new Pair<>(fieldName, value));
        return this;
    }

    /**
     * Builds a new map on each call. Later pairs overwrite earlier ones with the same key, so
     * addParam(a,1) then addParam(a,2) gives {a=2}, and a null key becomes the map's null key.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> req = new HashMap<>();
        for (int i = 0, size = params.size(); i < size; i++) {
            Pair<String, String> p = params.get(i);
            req.put(p.first, p.second);
        }
        return req;
    }

    /**
     * Must be called before send(). If the constructor failed, connection is null and this throws.
     */
    public FairyHttpEngine addHeader(String key, String value) {
        // addRequestProperty appends rather than replaces, so adding the same key twice sends both
        // values.
        connection.addRequestProperty(key, value);
        return this;
    }
}
