package com.wellevia.activity.panel.view.panel.emotion;

/** One emoji pack: its zip, tab icon, version and the folder it is unpacked to. */
public class EmotionItemInfo {
    public String zipUrl;
    public String iconUrl;
    public int version;
    public String packageId;
    public String localPath;
    /** Sub-folder of the pack holding its images; empty for the pack's own folder. */
    public String type = "";

    /**
     * Leaves type empty and the other fields null or 0.
     */
    public EmotionItemInfo() {
    }

    public EmotionItemInfo(String zipUrl, String iconUrl, int version, String packageId, String localPath) {
        this.zipUrl = zipUrl;
        this.iconUrl = iconUrl;
        this.version = version;
        this.packageId = packageId;
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        // iconUrl and type are left out.
        return "EmotionItemInfo{packageId='" + packageId + "', version=" + version + ", zipUrl='" + zipUrl + "', localPath='" + localPath + "'}";
    }
}
