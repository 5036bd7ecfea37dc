/*
 * Locates the active UniWebView inside the UniWebView plugin through reflection and hands it, with
 * its web client, to ActivitySDK, and can also hide a plugin web view by its stored name.
 * bindUniWebViewToBridge runs the two private lookups in order on the main thread: getUniWebView
 * reads the plugin's container map to find a view, then getUniWebViewClient reads that view's
 * private client field. Each reflective step sits in a try block, so a failure is logged and shows
 * up as a null result or a skipped action rather than an exception.
 */
package com.wellevia.activity.uniwebview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.onevcat.uniwebview.ContainerManager;
import com.onevcat.uniwebview.UniWebView;
import com.onevcat.uniwebview.UniWebViewClient;
import com.onevcat.uniwebview.UniWebViewContainer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.ClassUtils;
import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public class UniWebViewManager {
    
    /**
     * Lazy holder: the JVM creates the single instance on the first getInstance call, and class
     * initialization locking makes that creation thread safe.
     */
    private static class SingletonHolder {
        private static final UniWebViewManager instance = new UniWebViewManager();
    }
    
    public static UniWebViewManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Returns the web view of the first key in the plugin's containers map, or null if any
     * reflective step or lookup throws.
     */
    private UniWebView getUniWebView() {
        UniWebView resultUniWebView = null;
        try {
            Class clz = ClassUtils.loadClass("com.onevcat.uniwebview.ContainerManager");

            Logger.d("getUniWebView clz" + clz);
            ContainerManager containerManager = (ContainerManager) clz.getConstructor().newInstance();

            // A fresh ContainerManager is built only to read the instance field through it; the
            // manager stored there, not this new object, supplies the containers map.
            Field field = clz.getDeclaredField("instance");
            field.setAccessible(true);
            ContainerManager instance = (ContainerManager)field.get(containerManager);

            field = clz.getDeclaredField("containers");
            field.setAccessible(true);
            Logger.d("getUniWebView f: " + field.getName());
            HashMap<String, UniWebViewContainer> hashMap = (HashMap<String, UniWebViewContainer>)field.get(instance);
            // size() runs even when logging is off, because the string is built before Logger.d is
            // called, so a null map throws here and the method returns null.
            Logger.d("getUniWebView hashMap: " + hashMap.size());

            String res = null;
            // HashMap iteration order is unspecified, so with several open containers the chosen
            // one is arbitrary.
            Iterator<String> istr = hashMap.keySet().iterator();
            if (istr.hasNext()) {
                res = istr.next();
                Logger.d("getUniWebView name: " + res);
            }

            // If the map was empty, res is still null here; any exception from this lookup is
            // caught below and null is returned.
            UniWebViewContainer uniWebViewContainer = ContainerManager.Companion.getInstance().getUniWebViewContainer(res);
            resultUniWebView = uniWebViewContainer.getWebView();
            // The view is assigned before this log line, so an exception from getName still
            // returns it.
            Logger.d("getUniWebView uniWebView: " + resultUniWebView.getName());
        } catch (Exception e) {
            Logger.e("getUniWebView Exception e = " + e.getMessage());
        }
        return resultUniWebView;
    }

    private UniWebViewClient getUniWebViewClient(UniWebView uniWebView) {
        if (uniWebView == null)
            return null;

        UniWebViewClient result = null;
        try {
            Class clz = ClassUtils.loadClass("com.onevcat.uniwebview.UniWebView");
            Logger.d("getUniWebViewClient clz " + clz);

            // Reads the private _webClient field of the given view; a null value fails at toString
            // below and null is returned.
            Field field = clz.getDeclaredField("_webClient");
            field.setAccessible(true);
            result = (UniWebViewClient)field.get(uniWebView);

            Logger.d("getUniWebViewClient uniWebViewClient " + result.toString());
        } catch (Exception e) {
            Logger.e("getUniWebViewClient Exception e = " + e.getMessage());
        }
        return result;
    }

    public void bindUniWebViewToBridge() {
        // Posting to the main looper makes this call return at once; the lookup and binding run
        // later on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    UniWebView uniwebView = getUniWebView();
                    UniWebViewClient uniWebViewClient = getUniWebViewClient(uniwebView);
                    if (uniwebView != null) {
                        // The client may be null here; only a missing view stops the binding.
                        ActivitySDK.getInstance().setUniWebView(uniwebView, uniWebViewClient);
                    } else {
                        Logger.d("bindUniWebViewToBridge uniWebView is null!");
                    }
                } catch (Exception e) {
                    Logger.e("bindUniWebViewToBridge Exception e = " + e.getMessage());
                }
            }
        });
    }
    
    /**
     * Expects webView to be a UniWebView instance; otherwise reading its name field throws and the
     * error is only logged.
     */
    public void closeUniWebView(WebView webView) {
        Logger.d("closeUniWebView  webView: " + webView);
        try {
           Class uniWebViewClz = ClassUtils.loadClass("com.onevcat.uniwebview.UniWebView");
           Logger.d("closeUniWebView uniWebViewClz: " + uniWebViewClz);
           if (uniWebViewClz != null) {
                String name = null;
                Field nameField = uniWebViewClz.getDeclaredField("name");
                if (nameField != null) {
                    nameField.setAccessible(true);
                    name = (String)nameField.get(webView);
                    Logger.d("closeUniWebView UniWebView name: " + name);
                    // Without a name there is nothing to pass to hide, so the method stops.
                    if (TextUtils.isEmpty(name))
                        return;
                }

                Class uniInterfaceClz = ClassUtils.loadClass("com.onevcat.uniwebview.UniWebViewInterface");
                Logger.d("closeUniWebView uniInterfaceClz: " + uniInterfaceClz);
                if (uniInterfaceClz != null) {
                    Method method = uniInterfaceClz.getMethod("hide", String.class, boolean.class,
                     int.class, float.class, String.class);
                    // hide is static, so invoke gets a null receiver; the view's name goes first
                    // and the remaining arguments are fixed values.
                    method.invoke(null, name, false, 0, 200.0f, "name");
                }
           }
        } catch (Exception e) {
            Logger.e("closeUniWebView Exception e = " + e.getMessage());
        }
    }
}
