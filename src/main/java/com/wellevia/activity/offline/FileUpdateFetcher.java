/*
 * Downloads a text document with an HTTP GET and returns its body as one string; the offline code
 * uses it to read each page's update descriptor. The single static method opens, reads and
 * disconnects in one call, and keeps no state between calls.
 */
package com.wellevia.activity.offline;

import com.wellevia.activity.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUpdateFetcher {

    /**
     * Returns null only when openConnection yields null. On any other failure it logs the
     * exception and returns whatever was read before it, often an empty string.
     */
    public static String fetchFileUpdateJson(String updateUrl) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(updateUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            if (httpConn == null) {
                return null;
            }
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("contentType", "utf-8");
            httpConn.setUseCaches(false);
            httpConn.setConnectTimeout(10 * 1000);  // 10000ms
            httpConn.setReadTimeout(10 * 1000);

            InputStream inputStream = new BufferedInputStream(httpConn.getInputStream());
            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // readLine drops line breaks, so a multi-line body comes back joined into one line,
            // which JSON parsing tolerates.
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            buffer.close();
        } catch (Exception e) {
            Logger.e("doRequestFileUpdateJson Exception e =" + e.getMessage());
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return sb.toString();
    }
}
