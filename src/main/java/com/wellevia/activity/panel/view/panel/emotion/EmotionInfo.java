package com.wellevia.activity.panel.view.panel.emotion;

/** One emoji: the name written in text as [name], and its image file. */
public class EmotionInfo {
    public final String name;
    public final String path;

    public EmotionInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * For name "smile" this gives "[smile]", the form EmotionTextParser matches.
     */
    public String token() {
        return "[" + name + "]";
    }
}
