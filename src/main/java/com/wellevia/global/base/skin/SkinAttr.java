/*
 * Plain value holder describing one skinnable attribute: its name plus the resource id, resource
 * name and type name its value refers to.
 */
package com.wellevia.global.base.skin;

/**
 * 皮肤属性信息
 */
public class SkinAttr {

    /**
     * 属性名称
     */
    public String attrName;
    /**
     * 属性值的资源id
     */
    public int attrValueRefId;
    /**
     * 属性值的资源名称
     */
    public String attrValueRefName;
    /**
     * 属性值的所属类型
     */
    public String attrValueTypeName;

    /**
     * Arguments are stored as given; none of them is checked.
     */
    public SkinAttr(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
        this.attrName = attrName;
        this.attrValueRefId = attrValueRefId;
        this.attrValueRefName = attrValueRefName;
        this.attrValueTypeName = attrValueTypeName;
    }

    @Override
    public String toString() {
        // Each field goes on its own line between brackets.
        return "SkinAttr \n[\n" +
                "attrName=" + attrName +
                ", \nattrValueRefId=" + attrValueRefId +
                ", \nattrValueRefName=" + attrValueRefName +
                ", \nattrValueTypeName=" + attrValueTypeName +
                "\n]";
    }
}
