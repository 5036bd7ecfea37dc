/*
 * Sends one HTTP request per instance and downloads images on a shared cached thread pool. A
 * caller builds the engine with a url and method, which opens and sets up the connection at once,
 * then chains headers, urlencoded params, form fields and files, and calls send. On a pool thread
 * the request uses a multipart body when any form field or file was added, otherwise an urlencoded
 * body for a POST with params. It reads the response as text and posts the callback to the main
 * thread, while file bytes report upload progress through the tracker as each chunk is written.
 */
package com.wellevia.global.core.web.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.global.base.utils.Logger2;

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
 * http请求管理类，提供get请求、表单Form post请求和图片上传form
 *
 */
public class FairyHttpEngine {

  /**
   * Opened in the constructor and disconnected at the end of doRequest, so an instance serves one
   * send.
   */
  private HttpURLConnection connection; //http请求连接对象
  private UploadProgressTracker progressTracker; //监听图片上传进度的类
  /**
   * Running count across all files of a request, so progress is measured against their combined
   * size.
   */
  private long uploadedBytes = 0; //已经上传的byte数
  private long totalBytes = 0; //总共要上传的
  /**
   * Set by send before the request is queued; doRequest calls it only through the main-thread
   * handler.
   */
  private HttpCallback<String> callback; //回调
  // multipart分隔符前缀与换行
  private static final String PREFIX = "--";
  private static final String LINE_END = "\r\n";
  private List<Pair<String, String>> params = new ArrayList<>(); // 普通键值对参数，post时以urlencoded写入请求体
  private List<Pair<String, String>> formParams = new ArrayList<>(); // post请求中的普通键值对，form的一部分
  private List<Pair<String, String>> fileParams = new ArrayList<>(); // post请求中的，上传的文件，form的一部分
  /**
   * Shared by every instance and by loadBitmap; a cached pool reuses idle threads or creates new
   * ones, so requests don't wait on each other.
   */
  private static Executor executor = Executors.newCachedThreadPool(); //异步执行请求和获取图片的线程池
  private Handler mainHandler; // 用来将异步任务的操作放到主线程的Handler

  /**
   * 请求的方法类型，目前仅有get和post
   */
  public enum HttpMethod {
    POST, GET
  }


  /**
   * @param url    请求的url
   * @param method 请求方法，get或post
   */
  public FairyHttpEngine(String url, HttpMethod method) {
    try {
      mainHandler = new Handler(Looper.getMainLooper());
      // openConnection only enables output for POST, so a GET engine must never write a body;
      // doRequest relies on the method check before writing params.
      connection = this.openConnection(url, method);
      if (method == HttpMethod.GET) {
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      } else {
        connection.setRequestMethod("POST");
      }
      // 开始同一修改配置
      connection.setRequestProperty("contentType", "utf-8");
      connection.setUseCaches(false);
      // A negative chunk length makes HttpURLConnection use its default chunk size, so the body is
      // streamed without knowing its total length in advance. Only a POST has a body to stream; a
      // GET with a streaming mode would ask for one.
      if (method == HttpMethod.POST) {
        connection.setChunkedStreamingMode(-1);
      }
      progressTracker = new UploadProgressTracker();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 添加header，用addRequestProperty新增而不是覆盖已存在的值
   *
   */
  public FairyHttpEngine addHeader(String key, String value) {
    // Call before send: once the connection has been opened for the request, HttpURLConnection no
    // longer accepts request properties.
    connection.addRequestProperty(key, value);
    return this;
  }


  // 图片加载是在不同线程下载的
  public static void loadBitmap(final String url, final HttpCallback<Bitmap> callback) {
    // Unlike send, the callbacks here run on the pool thread, not the main thread, so UI work in
    // them must be posted by the caller.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        downloadBitmap(url, callback);
      }
    });
  }

  private static void downloadBitmap(String urlStr, HttpCallback<Bitmap> callback) {
    try {
      URL url = new URL(urlStr);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      // 开启Keep-Alive
      conn.setRequestProperty("Connection", "Keep-Alive");
      // Only a 200 status is decoded; with any other code, or a stream that doesn't decode to a
      // bitmap, neither callback is called.
      int code = conn.getResponseCode();
      Logger2.error("FairyHttpEngine [" + urlStr + " request responseCode]" + code);
      if (code == 200) {
        Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        if (bitmap != null) {
          callback.onSuccess(bitmap);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      callback.onError(e);
    } catch (Exception exception) {
      exception.printStackTrace();
      callback.onError(exception);
    }
  }

  /**
   * post请求添加普通键值对
   *
   */
  public FairyHttpEngine addFormField(String name, String value) {
    formParams.add(new Pair<String, String>(name, value));
    return this;
  }

  /**
   * post请求添加要上传的文件
   *
   */
  public FairyHttpEngine addFile(String name, String file) {
    if (fileParams == null) {
      fileParams = new ArrayList<>();
    }
    fileParams.add(new Pair<String, String>(name, file));
    return this;
  }

  /**
   * 添加urlencoded键值对参数，仅在post请求时写入请求体
   *
   */
  public FairyHttpEngine addParam(String key, String value) {
    params.add(new Pair<String, String>(key, value));
    return this;
  }

  /**
   * Collapses the param list into a map, so a repeated key keeps only its last value; a=1 then a=2
   * gives {a=2}.
   */
  public HashMap<String, String> getParams() {
    HashMap<String, String> _params = new HashMap<>();
    for (int i = 0, l = params.size(); i < l; i++) {
      Pair<String, String> p = params.get(i);
      _params.put(p.first, p.second);
    }
    return _params;
  }

  private void doRequest() {
    Logger2.debug("FairyHttpEngine Http request " + connection.getRequestMethod() + " sent:"
        + connection.getURL().toString());
    // 我们把所有文件的尺寸统计一下。
    List<String> filePaths = new ArrayList<>();
    // The sizes of all files are summed before any are written, so each progress update is a
    // fraction of the whole upload.
    for (int i = 0, l = fileParams.size(); i < l; i++) {
      Pair<String, String> p = fileParams.get(i);
      filePaths.add(p.second);
    }
    progressTracker.accumulateFileSizes(filePaths);
    String BOUNDARY = null;
    DataOutputStream dos = null;
    try {
      // Any form field or file switches the request to a multipart body, whichever method was
      // chosen.
      if (fileParams.size() > 0 || formParams.size() > 0) {
        // urlencoded params join the multipart body as form fields
        formParams.addAll(params);
        //multipart请求需要单独设置Content-Type
        BOUNDARY = generateBoundary();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        dos = new DataOutputStream(connection.getOutputStream());
        writeFormFields(BOUNDARY, dos);
        writeFiles(BOUNDARY, dos);
        // Closing delimiter, two dashes, the boundary and two dashes, which ends the last part.
        writeString(dos, PREFIX + BOUNDARY + PREFIX);
        dos.flush();
      } else if (params.size() > 0 && "POST".equals(connection.getRequestMethod())) {
        // Urlencoded params are written only for POST, and only when there is no multipart body;
        // with one they are sent as form fields instead.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        dos = new DataOutputStream(connection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
        writer.write(buildQueryString());
        writer.flush();
        writer.close();
        dos.close();
      }
      Logger2.debug("FairyHttpEngine [" + connection.getURL().toString() + " params] "
          + (params != null ? params.toString() : null));
      // For an error status (400 or above) getInputStream below throws an IOException, so onError
      // receives it instead of the body.
      int code = connection.getResponseCode();
      Logger2.debug("FairyHttpEngine [" + connection.getURL().toString()
          + " responseCode] " + code);
      final StringBuilder responseBuilder = new StringBuilder();
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      String line;
      // readLine drops line breaks, so a multi-line response reaches onSuccess joined into a
      // single line.
      while ((line = reader.readLine()) != null) {
        responseBuilder.append(line);
      }
      Logger2.debug("FairyHttpEngine [" + connection.getURL().toString()
          + " response] " + responseBuilder.toString());
      // Posted so that both onSuccess and onError run on the main thread, after doRequest has
      // returned to the pool.
      runOnMain(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess(responseBuilder.toString());
        }
      });
    } catch (final IOException e) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          callback.onError(e);
          e.printStackTrace();
        }
      });
    } catch (final Exception e) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          callback.onError(e);
          e.printStackTrace();
        }
      });
    } finally {
      // Runs once the callback is posted, not once it has run; the posted runnables hold only the
      // copied text or the exception.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * Queues doRequest on the shared pool and returns at once; the callback must be non-null because
   * both outcomes call it.
   */
  public void send(HttpCallback<String> callback) {
    this.callback = callback;
    //网络请求放到子线程中
    executor.execute(new Runnable() {
      @Override
      public void run() {
        doRequest();
      }
    });
  }

  private void writeFormFields(String BOUNDARY, DataOutputStream dos) throws IOException {
    Pair<String, String> p;
    for (int i = 0, l = formParams.size(); i < l; i++) {
      p = formParams.get(i);
      // Each field becomes one part: the boundary line, a Content-Disposition header, a blank
      // line, then the raw value and CRLF.
      writeString(dos, PREFIX + BOUNDARY + LINE_END);
      writeString(dos, "Content-Disposition: form-data; name=\"" + p.first + "\"" + LINE_END);
      writeString(dos, LINE_END);
      writeString(dos, p.second);
      writeString(dos, LINE_END);
      dos.flush();
    }
  }

  private void writeFiles(String BOUNDARY, DataOutputStream dos) throws IOException {
    // 接下来，开始上传文件
    Pair<String, String> p;
    for (int i = 0, l = fileParams.size(); i < l; i++) {
      p = fileParams.get(i);
      File file = new File(p.second);
      FileInputStream fileInputStream = new FileInputStream(file);
      writeString(dos, PREFIX + BOUNDARY + LINE_END);
      // 文件的key
      String k = p.first != null ? p.first : "pic" + (i + 1);
      String extension = getFileExtension(p.second);
      // The filename sent is a random UUID plus the sniffed extension, so the local file name
      // never appears in the body.
      String fname = UUID.randomUUID().toString() + "." + extension;
      writeString(dos, "Content-Disposition: form-data; name=\"" + k + "\"; filename=\"" + fname
          + "\"" + LINE_END);
      writeString(dos, LINE_END);

      int bufferSize = 8192;
      byte[] buffer = new byte[bufferSize];
      int length;
      // Copies in 8 KB chunks, flushing each and reporting the running total, so every listener
      // gets one progress post per chunk.
      while ((length = fileInputStream.read(buffer)) != -1) {
        dos.write(buffer, 0, length);
        dos.flush();
        uploadedBytes += length;
        progressTracker.notifyProgress(uploadedBytes);
      }
      dos.flush();
      // CRLF ends this file part before the next boundary line or the closing delimiter.
      dos.writeBytes(LINE_END);
      dos.flush();
      fileInputStream.close();
    }
  }

  public static String getFileExtension(String url) {
    // Decoding with inJustDecodeBounds reads only the image header, giving the MIME type without
    // loading pixels.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(url, options);
    String mimeType = options.outMimeType;
    if (!TextUtils.isEmpty(mimeType)) {
      // substring(6) drops the six-character "image/" prefix, so image/png gives png; a file that
      // isn't a decodable image has no type and gets jpg.
      return mimeType.substring(6, mimeType.length());
    }
    return "jpg";
  }

  private String buildQueryString() {
    StringBuilder sb = new StringBuilder();
    boolean letfedAdd = true;
    // Iterates the map from getParams, so duplicate keys collapse and pair order follows the
    // HashMap, not insertion. Null keys or values become empty strings, and key "a b" with value
    // "1&2" is written as a+b=1%262.
    for (Map.Entry<String, String> entry : getParams().entrySet()) {
      if (letfedAdd) {
        letfedAdd = false;
      } else {
        sb.append("&");
      }
      try {
        sb.append(URLEncoder.encode((entry.getKey() != null ? entry.getKey() : ""), "UTF-8"));
        sb.append("=");
        sb.append(
            URLEncoder.encode((entry.getValue() != null ? entry.getValue() : ""), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return sb.toString();
  }

  /**
   * Connect and read timeouts are 10 seconds each; output is enabled only for POST, the one method
   * that writes a body.
   */
  private HttpURLConnection openConnection(String url, final HttpMethod type)
      throws IOException {
    URL url2 = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
    if (type == HttpMethod.POST) {
      conn.setDoOutput(true);
    }
    conn.setDoInput(true);
    conn.setRequestProperty("Connection", "Keep-Alive");
    conn.setRequestProperty("Cache-Control", "no-cache");
    conn.setConnectTimeout(10000);
    conn.setReadTimeout(10000);
    return conn;
  }

  /**
   * Sixteen random bytes in Base64 without line wrapping give a 24-character boundary.
   */
  private static String generateBoundary() {
    Random rand = new Random();
    byte[] bytes = new byte[16];
    rand.nextBytes(bytes);
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  private void runOnMain(Runnable runnable) {
    mainHandler.post(runnable);
  }

  private void writeString(DataOutputStream dos, String s) throws IOException {
    // Strings go out as UTF-8 bytes, so non-ASCII field values become multi-byte sequences in the
    // body.
    dos.write(s.getBytes("utf8"));
  }
}
