/*
 * Holds input for an image editor, which is a file path, raw image bytes and a save-to-album flag,
 * built through a Builder.
 */
package com.wellevia.activity.bean.open;

public class AlbumEditorInfo {

    public byte[] imageData;

    public String imagePath;

    public boolean saveAlbum;

    public static class Builder {
        private byte[] imageData;

        private String imagePath;

        private boolean saveAlbum = false;

        public AlbumEditorInfo build() {
            return new AlbumEditorInfo(this);
        }

        public Builder setImageData(byte[] imageData2) {
            this.imageData = imageData2;
            return this;
        }

        public Builder setImagePath(String imagePath2) {
            this.imagePath = imagePath2;
            return this;
        }

        public Builder setSaveAlbum(boolean saveAlbum2) {
            this.saveAlbum = saveAlbum2;
            return this;
        }
    }

    /**
     * Copies the references as given, so imageData is the same array the caller passed; path and
     * data may both be set or both be null, and nothing here checks either.
     */
    protected AlbumEditorInfo(Builder builder) {
        this.imagePath = builder.imagePath;
        this.imageData = builder.imageData;
        this.saveAlbum = builder.saveAlbum;
    }
}
