package com.wellevia.cos.bean.as;

/**
 * One image sent to the image check: its name, its data (an url for type 1, Base64 for type 2).
 */
public class AsImage {
    private String name;
    private String data;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Keep type in step with data: 1 for an url, 2 for Base64.
     */
    public void setType(int type) {
        this.type = type;
    }
}
