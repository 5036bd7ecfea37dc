package com.solsalor.sdk.test.billing;

/**
  Handler interface for hardware back button pressed
*/
interface IBackPressedHandler {

    /**
     * Called in place of the default back behaviour.
     */
    public void onBackPressed();

}
