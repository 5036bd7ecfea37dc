package com.wellevia.global.bridge.callback;

public interface IGlobalBridgeAPICallback {
    /**
     * Back Pressed
     */
    public interface IOnBackPressed {
        /**
         * Called when the back key is pressed; listeners are stored through
         * InternalCache.setOnBackPressed.
         */
        void onBackPressed();
    }
    /**
     * Notified when the Unity player view is resized
     */
    public interface IOnUnityPlayerResize {
        /** Called with the new size of the Unity player view
         * @param width player width
         * @param height player height
         */
        void onResize(int width, int height);
    }
}
