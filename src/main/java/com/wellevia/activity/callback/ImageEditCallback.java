package com.wellevia.activity.callback;

/** The result of the album's image editor: the edited file, or why there is none. */
public interface ImageEditCallback {
    void onSuccess(String filePath);

    /**
     * Comes in place of a path, with a code and a message for why there is none.
     */
    void onFail(int code, String message);
}
