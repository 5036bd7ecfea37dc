/*
 * Describes a video player request, all parsed from the data object at construction: a title,
 * playback sources, resolutions, flags for which control buttons to show, a start index and
 * placement bounds. Sources from urls and videoPaths are merged into one list, with the URLs
 * first. setBounds can later replace the parsed position and size.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodPlayerInfo extends BaseInfo {
    public boolean allowVideoEmbedded;
    public int defaultPlayIndex;
    public float height;
    public boolean showBackgroundBtn;
    public boolean showFloatWindowBtn;
    public boolean showFullScreenBtn;
    public boolean showRateBtn;
    public boolean showResBtn;
    public boolean showSaveAlbumBtn;
    public String title;
    /**
     * Holds the entries from urls followed by those from videoPaths, and defaultPlayIndex refers
     * to this merged order.
     */
    public ArrayList<String> urls = new ArrayList<>();
    public ArrayList<String> resolutions = new ArrayList<>();
    public float width;
    public float posX;
    public float posY;

    public VodPlayerInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    /**
     * Expects at least four values in x, y, width, height order; a shorter array is ignored, and a
     * null array throws NullPointerException.
     */
    public void setBounds(float[] bounds) {
        if (bounds.length >= 4) {
            posX = bounds[0];
            posY = bounds[1];
            width = bounds[2];
            height = bounds[3];
        }
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            title = dataObj.optString("title");
            defaultPlayIndex = dataObj.optInt("defaultPlayIndex", 0);
            // The button defaults differ: save-album, rate and float-window buttons show unless
            // set to false, while the others stay hidden unless set to true.
            showSaveAlbumBtn = dataObj.optBoolean("showSaveAlbumBtn", true);
            showRateBtn = dataObj.optBoolean("showRateBtn", true);
            showResBtn = dataObj.optBoolean("showResBtn", false);
            showFloatWindowBtn = dataObj.optBoolean("showFloatWindowBtn", true);
            showBackgroundBtn = dataObj.optBoolean("showBackgroundBtn", false);
            showFullScreenBtn = dataObj.optBoolean("showFullScreenBtn", false);
            allowVideoEmbedded = dataObj.optBoolean("allowVideoEmbedded", false);
            // Position defaults to 0,0, while size defaults to -1, which marks a size the JSON did
            // not give.
            posX = (float) dataObj.optDouble("x", 0.0d);
            posY = (float) dataObj.optDouble("y", 0.0d);
            width = (float) dataObj.optDouble("width", -1.0d);
            height = (float) dataObj.optDouble("height", -1.0d);
            JSONArray urlsArray = dataObj.optJSONArray("urls");
            JSONArray videoPathsArray = dataObj.optJSONArray("videoPaths");
            JSONArray resolutionsArray = dataObj.optJSONArray("resolutions");
            if (urlsArray != null) {
                for (int i = 0; i < urlsArray.length(); i++) {
                    // Each array element adds exactly one entry.
                    urls.add(urlsArray.optString(i, ""));
                }
            }
            if (videoPathsArray != null) {
                for (int j = 0; j < videoPathsArray.length(); j++) {
                    urls.add(videoPathsArray.optString(j, ""));
                }
            }
            // Resolutions go in their own list, and nothing here checks that its length matches
            // urls.
            if (resolutionsArray != null) {
                for (int k = 0; k < resolutionsArray.length(); k++) {
                    resolutions.add(resolutionsArray.optString(k, ""));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "VodPlayerInfo{urls=" + this.urls + ", resolutions=" + this.resolutions + ", title='" + this.title + "', showSaveAlbumBtn=" + this.showSaveAlbumBtn + ", showRateBtn=" + this.showRateBtn + ", showResBtn=" + this.showResBtn + ", showFloatWindowBtn=" + this.showFloatWindowBtn + ", showBackgroundBtn=" + this.showBackgroundBtn + ", showFullScreenBtn=" + this.showFullScreenBtn + ", defaultPlayIndex=" + this.defaultPlayIndex + ", allowVideoEmbedded=" + this.allowVideoEmbedded + ", x=" + this.posX + ", y=" + this.posY + ", width=" + this.width + ", height=" + this.height + '}';
    }
}
