package com.wellevia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when there is an active network that reports both available and
        // connected; a null active network gives false.
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnected());
    }

    public static boolean checkDomain(String url, String[] securityDomains) {
       Logger.d("checkDomain url=" + url);
       boolean isValid = false;
       if (TextUtils.isEmpty(url)) {
           return isValid;
       }

       if (url.startsWith("http://")) {
           String currentDomain = getHost(url);
           Logger.d("currentDomain=" + currentDomain);
           Logger.d("securityDomains = " + (securityDomains != null ? securityDomains : null));
           if (!TextUtils.isEmpty(currentDomain) && securityDomains != null && securityDomains.length > 0) {
               for (String domain : securityDomains) {
                   Logger.d("domain = " + domain);
                   // Exact, case-sensitive comparison of the whole host including any port, so
                   // "example.com:8080" does not match "example.com".
                   if (currentDomain.equals(domain)) {
                       isValid = true;
                       break;
                   }
               }
           } else {
               isValid = false;
           }

           if (!isValid && !TextUtils.isEmpty(currentDomain)) {
               try {
                   String currentDomain2 = currentDomain.split("\\?")[0].replaceAll("\\.", "").replaceAll(":", "");
                   Logger.d("currentDomain2 = " + currentDomain2);
                   if (isDigits(currentDomain2)) {
                       isValid = true;
                       Logger.d("ip isValid true");
                   }
               } catch (Exception e) {
                   Logger.e("NetUtils checkDomain e =" + e.getMessage());
               }
           }

       } else if (url.startsWith("https://") || url.startsWith("file:///")) {
           isValid = true;
       }
       Logger.d("isValid = " + isValid);
       return isValid;
   }

   private static boolean isDigits(String value) {
       return Pattern.compile("[0-9]*").matcher(value).matches();
   }

   private static String getHost(String url) {
       String str = "";
       if ((!TextUtils.isEmpty(url)) && (url.startsWith("http://"))) {
           // Keeps everything up to the first "/", so a port stays part of the host.
           str = url.replace("http://", "").split("/")[0];
       }
       return str;
   }

   public static Map<String, String> parseParams(String urlParams) {
        HashMap<String, String> params = new HashMap<String, String>();

       try {
           // Looks for the character with code 63; a match at index 0 is treated as no query, and
           // a null input throws here and yields an empty map.
           int indexOf = urlParams.indexOf(63);
           if (indexOf > 0) {
               urlParams = urlParams.substring(indexOf + 1);
               if (!TextUtils.isEmpty(urlParams)) {
                   String[] params2 = urlParams.split("&");
                   for (String param : params2) {
                       if (!TextUtils.isEmpty(param) && param.contains("=")) {
                           String key = param.substring(0, param.indexOf("="));
                           String value = param.substring(param.indexOf("=") + 1);
                           // A repeated key keeps its last value. Only the first "=" splits, so
                           // "a=b=c" maps "a" to "b=c".
                           params.put(key, value);
                       }
                   }
               }
           }
       } catch (Exception e) {
           Logger.e("getParams Exception e = " + e.getMessage());
       }
       return params;
   }

   public static String getQueryParam(String url, String paramName) {
       String str = "";
       if (TextUtils.isEmpty(url)) {
           return str;
       }
       if (TextUtils.isEmpty(paramName)) {
           return str;
       }
       if (!url.contains("?")) {
           return str;
       }

       try {
           String[] paramsArray = url.substring(url.indexOf('?') + 1).split("&");
           for (String param : paramsArray) {
               if (!TextUtils.isEmpty(param) && param.contains("=")) {
                   int indexOf = param.indexOf("=");
                   String key = param.substring(0, indexOf);
                   Logger.d("key = " + key + ", value = ");
                   // The first parameter with a matching name wins. The value runs to the end of
                   // its segment, so a trailing "#fragment" stays in it.
                   if (paramName.equals(key)) {
                       String value = param.substring(indexOf+1);
                       Logger.d("break key = " + key + ", value = " + value);
                       return value;
                   }
               }
           }
       } catch (Exception e) {
           Logger.e(e.toString());
       }
       return str;
   }

   public static String decodeUrl(String url) {
       String str = "";
       if (TextUtils.isEmpty(url)) {
           return str;
       }
       try {
           // URLDecoder also turns "+" into a space; a malformed "%" escape throws and is reported
           // as an empty string.
           return URLDecoder.decode(url, "UTF-8");
       } catch (Exception e) {
           Logger.e("getRealUrl Exception e = " + e.getMessage());
           return str;
       }
    }

   public static boolean isHtml(String url) {
        if (!isHttpUrl(url)) {
            return false;
        }
        String str = url;
        if (url.contains("?")) {
            str = url.substring(0, url.indexOf("?"));
        }
        Logger.d("url = " + str);

        int lastIndexOf = str.lastIndexOf('.');
        int lastIndexOf2 = str.lastIndexOf('/');
        String substring = "";
        if (lastIndexOf > -1 && lastIndexOf > lastIndexOf2) {
            substring = str.substring(lastIndexOf + 1);
        }
        Logger.d("suffix = " + substring);

        // Case-sensitive, so ".HTML" returns false.
        boolean isHtml = !TextUtils.isEmpty(substring) && (substring.equals("html") || substring.equals("htm"));
        Logger.d("isHtml = " + isHtml);
        return isHtml;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///");
    }

}
