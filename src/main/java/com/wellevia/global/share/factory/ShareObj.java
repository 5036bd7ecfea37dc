/*
 * Mutable holder describing one share request: platform id, share type, scene, link, image URI and
 * hashtag. Handlers read it through getters; the Builder fills one instance with chained setters
 * and hands it back.
 */
package com.wellevia.global.share.factory;

import android.net.Uri;

public final class ShareObj {
    /**
     * Defaults to 0 if unset, which matches no SharePlatform id, so the factory yields no handler.
     */
    private int sharePlatform;
    /**
     * Defaults to 0, which equals ShareType.Link, so an unset type shares a link.
     */
    private int shareType;
    private int shareScene;
    private String webLink;
    private Uri imgUri;
    /**
     * The Facebook handler uses it only when it starts with '#'.
     */
    private String hashTag;

    public ShareObj() {
    }

    @Override
    public String toString() {
        // Used for logging; every field is shown, with strings quoted.
        return "ShareObj{" +
                "sharePlatform=" + sharePlatform +
                ", shareType=" + shareType +
                ", shareScene=" + shareScene +
                ", webLink='" + webLink + '\'' +
                ", imgUri=" + imgUri +
                ", hashTag='" + hashTag + '\'' +
                '}';
    }
    public String getHashTag() {
        return hashTag;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public int getShareScene() {
        return shareScene;
    }

    public int getShareType() {
        return shareType;
    }



    public String getWebLink() {
        return webLink;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setImgUri(Uri uri) {
        this.imgUri = uri;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareScene(int shareScene) {
        this.shareScene = shareScene;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    /**
     * Wraps a single ShareObj created with the builder; build() returns that same instance, so
     * later setter calls still change an object already handed out.
     */
    public static class Builder {
        final ShareObj mShareObj = new ShareObj();

        public Builder setHashTag(String hashTag) {
            this.mShareObj.setHashTag(hashTag);
            return this;
        }

        public Builder setImgUri(Uri uri) {
            this.mShareObj.setImgUri(uri);
            return this;
        }

        public Builder setSharePlatform(int sharePlatform) {
            this.mShareObj.setSharePlatform(sharePlatform);
            return this;
        }

        public Builder setShareScene(int shareScene) {
            this.mShareObj.setShareScene(shareScene);
            return this;
        }

        public Builder setShareType(int shareType) {
            this.mShareObj.setShareType(shareType);
            return this;
        }

        public Builder setWebLink(String webLink) {
            this.mShareObj.setWebLink(webLink);
            return this;
        }

        public ShareObj build() {
            return this.mShareObj;
        }
    }
}
