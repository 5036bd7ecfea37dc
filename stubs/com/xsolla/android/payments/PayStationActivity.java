/*
 * Stand-in for the pay station screen of Xsolla's payments SDK (com.xsolla.android.payments, not on
 * Maven Central): the library's own screen in the app, which the intent XPayments builds names. It
 * answers at once from Xsolla's stand-in (StandInXsolla.answer): cancelled unless a test has
 * approved the next payment.
 */
package com.xsolla.android.payments;

import android.app.Activity;
import android.os.Bundle;

import com.xsolla.android.store.StandInXsolla;

public class PayStationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, StandInXsolla.answer(getIntent()));
        finish();
    }
}
