/*
 * Reads media-picker options from the "data" object into public fields: media type, count and size
 * limits, a compression flag, a video duration limit, the upload type and a list of cut types.
 * Each absent key takes the default given to its optInt, which is 0 except for videoLimitSize.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaPickInfo extends BaseInfo {

    public List<String> cutType = new ArrayList<>();
    public int maxImageCount; //用户图片选择的最大个数

    public int imageLimitSize; //图片最大限制

    public int videoLimitSize; //视频最大限制

    public boolean isCompress; //是否需要压缩

    public int mediaType; //用户资源类型

    public int videoLimitDuration; //视频最大时长限制

    public int uploadType;

    public MediaPickInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        JSONObject optJSONObject = getJsonObject().optJSONObject("data");
        if (optJSONObject != null) {
            mediaType = optJSONObject.optInt("mediaType", 0);
            maxImageCount = optJSONObject.optInt("maxImageCount", 0);
            optJSONObject.optInt("maxVideoCount", 0);
            isCompress = optJSONObject.optBoolean("isCompress", false);
            videoLimitDuration = optJSONObject.optInt("videoLimitDuration", 0);
            // Defaults to 200 when the key is absent, while imageLimitSize defaults to 0.
            videoLimitSize = optJSONObject.optInt("videoLimitSize", 200);
            imageLimitSize = optJSONObject.optInt("imageLimitSize", 0);
            uploadType = optJSONObject.optInt("uploadType", 0);
            JSONArray optJSONArray = optJSONObject.optJSONArray("cutType");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // Values are appended to the list created at field initialization, which has
                    // already run by the time the subclass constructor calls parseJson.
                    cutType.add(optJSONArray.optString(i));
                }
            }
        }
    }
}
