/*
 * Loads a per-app XML config file from the assets folder and serves its strings and string arrays
 * to ConfigResolver. getInstance hands out one shared instance. loadConfig opens
 * global/globalsdk_config-<appId>.xml, records the appId and streams the file through an
 * XmlPullParser into a ConfigRepository. Until a file has opened, isConfigured is false and the
 * getters return null. The repository is created once and reused, so loading again adds to or
 * overwrites earlier keys rather than clearing them.
 */
package com.wellevia.global.base.update.config;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlobalConfigManager {

    private ConfigRepository repository;

    private String appId;

    /**
     * The JVM initialises the nested holder class on the first getInstance call, which creates the
     * instance lazily and only once without explicit locking.
     */
    private static class InstanceHolder {
        private static GlobalConfigManager instance = new GlobalConfigManager();
    }

    public static GlobalConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private void loadConfigInternal(Context context, String appId) {
        loadConfigFile(context, appId);
    }


    public void loadConfig(Context context, String appId) {
        loadConfigInternal(context, appId);
    }

    private InputStream openAssetStream(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public void loadConfigFile(Context context, String appId) {
        final String configFileNameFormat = "global/globalsdk_config-%s.xml";
        // For example, appId "1001" gives global/globalsdk_config-1001.xml.
        String fileName = String.format(configFileNameFormat, appId);
        InputStream configInputStream = openAssetStream(context, fileName);
        if (configInputStream == null) {
            Logger2.error("---GlobalConfigManager---" + Thread.currentThread().getName() +
                    "config file open error:" + fileName);
            return;
        }
        if (repository == null) {
            repository = new ConfigRepository();
        }
        // appId is set before parsing, so isConfigured becomes true as soon as the file opens,
        // however parsing ends.
        this.appId = appId;
        parseConfig(configInputStream);
    }

    public boolean isConfigured() {
        return !TextUtils.isEmpty(appId);
    }

    private void parseConfig(InputStream configInputStream) {
        XmlPullParser pullParser;
        HashMap<String, String> mapMiscRes = new HashMap<>(16);
        String arrayName = null;
        String name = null;
        String value = null;
        List<String> itemList = new ArrayList<>();

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            pullParser = pullParserFactory.newPullParser();
            pullParser.setInput(configInputStream, "UTF-8");
            int event = pullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // which the following next call steps past. As a result, END_TAG below
                        // never sees string, integer or item tags.
                        if (pullParser.getName().equals("string") || pullParser.getName().equals("integer")) {
                            name = pullParser.getAttributeValue(null, "name");
                            value = pullParser.nextText();
                            mapMiscRes.put(name, value);
                        } else if (pullParser.getName().equals("string-array") || pullParser.getName().equals("array")) {
                            arrayName = pullParser.getAttributeValue(null, "name");
                        } else if (pullParser.getName().equals("item")) {
                            itemList.add(pullParser.nextText());
                        }
                        break;
                    }
                    // Closing an array stores its collected items under arrayName. The items are
                    // copied into a new array, so clearing the list afterwards leaves the stored
                    // value intact and the next array starts empty.
                    case XmlPullParser.END_TAG: {
                        if (pullParser.getName().equals("string-array") || pullParser.getName().equals("array")) {
                            //array结束
                            repository.putStringArray(arrayName, itemList.toArray(new String[itemList.size()]));
                            arrayName = null;
                            itemList.clear();
                        }
                        break;
                    }
                    default: {
                        Logger2.info("---GlobalConfigManager---" +
                                "eventType =" + event +
                                " is not support");
                        break;
                    }
                }
                event = pullParser.next();
            }
            // Strings are committed only after the whole document parses. On an error they are
            // never added, and the local map is cleared.
            repository.addStrings(mapMiscRes);
            Logger2.info("---GlobalConfigManager---loadDynamicConfig suc");
        } catch (XmlPullParserException | IOException e) {
            Logger2.error("---GlobalConfigManager---loadDynamicConfig XmlPullParser error\n" + e.getMessage());
            mapMiscRes.clear();
        } finally {
            // The stream is closed here whatever the outcome, so callers must not reuse it.
            if (configInputStream != null) {
                try {
                    configInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getString(String name) {
        String value = null;

        // repository stays null until a config file has opened, so lookups before loadConfig log
        // an error and return null.
        if (repository == null) {
            Logger2.error("---GlobalConfigManager---error status: getStringFromRepository from null");
            return value;
        }
        value = repository.getString(name);
        return value;
    }

    public String[] getStringArray(String name) {
        String[] values;

        if (repository == null) {
            Logger2.error("---GlobalConfigManager---error status: getStringArrayFromRepository from null");
            return null;
        }
        values = repository.getStringArray(name);

        return values;
    }

    public String getAppId() {
        return appId;
    }

}
