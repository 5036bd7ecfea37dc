/*
 * Stand-in for the host game's launch activity com.wanmei.pwim.PWRDGlobalActivity (the game's own
 * Unity activity, not rebuilt here), built on the SDK's GlobalUnityActivity as the game's is and
 * named the launcher in the manifest: it keeps the battery level, reports the channel of the
 * game's channel SDK (none: id 0, name "" unless the host's launch sets them) and asks the system
 * about battery optimisations.
 */
package com.wanmei.pwim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import com.wellevia.global.bridge.GlobalUnityActivity;

public class PWRDGlobalActivity extends GlobalUnityActivity {
    public static int current = 0;
    public static int total = 100;
    public static int channelId = 0;
    public static String channelName = "";

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, current);
            total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, total);
        }
    };

    public static String GetOneSDKChannelName() {
        return channelName;
    }

    public static int GetOneSDKChannelID() {
        return channelId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent battery = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            batteryReceiver.onReceive(this, battery);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    public boolean isIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(getPackageName());
    }

    public void requestIgnoreBatteryOptimizations() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
