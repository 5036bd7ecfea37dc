/*
 * Downloads a URL with a GET request and returns the body as one string, with line breaks dropped
 * because each line from readLine is appended without a separator. Connect and read each time out
 * after 10 seconds. Any exception is printed and swallowed, so the caller gets whatever text was
 * read before the failure, or an empty string.
 */
package com.wellevia.global.core.web.offline;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    public static String fetchText(String urlString) {
        HttpURLConnection conn = null;
        StringBuilder buffer = new StringBuilder();
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                return null;
            }
            conn.setRequestMethod("GET");
            conn.setRequestProperty("contentType", "utf-8");
            conn.setUseCaches(false);
            // 设置超时时间
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // 获取远程返回的数据
            InputStream os = new BufferedInputStream(conn.getInputStream());
            // Decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(os));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            os.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on both the success and the exception path, so the connection is always
                // released.
                conn.disconnect();
            }
        }
        // 出错时返回已读取的部分内容
        return buffer.toString();
    }
}
