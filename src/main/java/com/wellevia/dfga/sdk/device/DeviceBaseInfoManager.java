/*
 * Gathers hardware, sensor, memory, battery and network readings into one string map for device
 * data events, and runs a timer that sends those events. getDeviceInfo fills the one-time fields
 * first, then overwrites the changing readings on every call, all in the same map that it returns.
 * setExtraInfo supplies up to ten caller values, which are attached as JSON under "extra" and can
 * fix the FPS reading. restartBaseInfoTimer combines the server send interval with the caller's
 * period and schedules EventManager.reportDeviceData, skipping runs while the app is in the
 * background.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.dispatch.EventManager;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.CpuInfo;
import com.wellevia.dfga.sdk.utils.FpsMonitor;
import com.wellevia.dfga.sdk.utils.GpuInfo;
import com.wellevia.dfga.sdk.utils.HardwareInfo;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryInfo;
import com.wellevia.dfga.sdk.utils.NetworkUtils;
import com.wellevia.dfga.sdk.utils.OsInfo;
import com.wellevia.dfga.sdk.utils.PackageUtils;
import com.wellevia.dfga.sdk.utils.RootDetector;
import com.wellevia.dfga.sdk.utils.StorageInfo;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceBaseInfoManager {

  /**
   * Shared by the one-time collector and the per-call collector. Once any key is stored, the map
   * never becomes empty again, so collectBaseInfo fills it only once per process.
   */
  private final Map<String, String> baseInfoMap = new HashMap<>();
  /**
   * A linked map keeps the case-insensitive key order from setExtraInfo when the extras are turned
   * into JSON.
   */
  private final LinkedHashMap<String, String> extraInfoMap = new LinkedHashMap<>();

  /**
   * The active timer. On each accepted restart it is shut down with shutdownNow and replaced.
   */
  private ScheduledExecutorService scheduler;
  /**
   * Time of the last restart request in milliseconds. It is used to drop calls that come less than
   * one second apart.
   */
  private long lastTrackTime = 0;

  // A non-positive server period disables the timer; otherwise a negative input disables it,
  // and a positive period is never shorter than 5 seconds.
  private int resolvePeriod(int serverPeriod, int inputPeriod) {
    // With a server period of 30, an input of -1 gives -1, an input of 2 gives 5, and an input of
    // 0 gives 30. A server period of 0 or -1 is returned unchanged, whatever the input.
    if (serverPeriod > 0) {
      if (inputPeriod < 0) {
        return inputPeriod;
      }
      if (inputPeriod > 0) {
        return Math.max(inputPeriod, 5);
      }
      return Math.max(serverPeriod, 5);
    }

    return serverPeriod;
  }

  public static DeviceBaseInfoManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final DeviceBaseInfoManager INSTANCE = new DeviceBaseInfoManager();
  }

  /**
   * Runs only while the map is empty. ConfigManager.setConfig must have run first, because
   * accessType is read from getConfig without a null check. The access type chooses which of two
   * package names each app-presence flag checks.
   */
  private void collectBaseInfo(Context context) {
    if (baseInfoMap.isEmpty()) {
      baseInfoMap.put("udisk", String.valueOf(StorageInfo.getUsedSpace()));
      baseInfoMap.put("fdisk", String.valueOf(StorageInfo.getFreeSpace()));
      baseInfoMap.put("bth", HardwareInfo.hasBluetooth(context) ? "1" : "0");
      baseInfoMap.put("ssc", String.valueOf(HardwareInfo.getSsc(context)));
      baseInfoMap.put("prox", HardwareInfo.hasProximitySensor(context) ? "1" : "0");
      baseInfoMap.put("step", HardwareInfo.hasStepCounter(context) ? "1" : "0");
      baseInfoMap.put("acclrm", HardwareInfo.hasAccelerometer(context) ? "1" : "0");
      baseInfoMap.put("gyro", HardwareInfo.hasGyroscope(context) ? "1" : "0");
      baseInfoMap.put("mag", HardwareInfo.hasMagneticSensor(context) ? "1" : "0");
      baseInfoMap.put("facid", HardwareInfo.hasFaceId(context) ? "1" : "0");
      baseInfoMap.put("tchid", HardwareInfo.hasTouchId(context) ? "1" : "0");
      baseInfoMap.put("torch", HardwareInfo.hasTorch(context) ? "1" : "0");
      baseInfoMap.put("xposed", RootDetector.hasXposedClass() || RootDetector.hasXposedStackTrace() || RootDetector.hasXposedFiles() || RootDetector.hasXposedMaps() ? "1" : "0");
      String wcaAppId = ConfigManager.getConfig().accessType.equals(AccessType.MAIN_LAND) ? "com.tencent.mm" : "com.facebook.katana";
      baseInfoMap.put("wca", PackageUtils.hasPackage(context, wcaAppId) ? "1" : "0");
      String qqaAppId = ConfigManager.getConfig().accessType.equals(AccessType.MAIN_LAND) ? "com.tencent.mobileqq" : "com.android.vending";
      baseInfoMap.put("qqa", PackageUtils.hasPackage(context, qqaAppId) ? "1" : "0");
      baseInfoMap.put("wba", "0");
      // The saved string is used unless StringUtils.isEmpty treats it as empty; in that case the
      // GPU is queried directly. The cpu entry below follows the same rule.
      String gpu = PreferencesTools.getStringOr(context, "preference_gpu_info", "NULL");
      if (StringUtils.isEmpty(gpu)) {
        gpu = String.format(Locale.getDefault(), "%s %s", GpuInfo.getVendor(), GpuInfo.getRenderer());
      }
      baseInfoMap.put("gpu", gpu);
      baseInfoMap.put("gapi", GpuInfo.getGlVersion());
      baseInfoMap.put("vmsz", "NULL");
      String cpu = PreferencesTools.getStringOr(context, "preference_cpu_info", "NULL");
      if (StringUtils.isEmpty(cpu)) {
        cpu = CpuInfo.getSocName();
      }
      baseInfoMap.put("cpu", cpu);
      baseInfoMap.put("cpuc", String.valueOf(CpuInfo.getCpuCoreCount()));
      baseInfoMap.put("cmfr", CpuInfo.getCpuMaxFreq());
      baseInfoMap.put("cpua", Build.CPU_ABI);
      baseInfoMap.put("oslt", String.valueOf(OsInfo.getOsLaunchTime()));
      baseInfoMap.put("osat", String.valueOf(OsInfo.getOsActiveTime(context)));
    }
  }

  /**
   * Runs on every getDeviceInfo call and overwrites the same keys, so the map holds the newest
   * readings.
   */
  private void collectMonitorInfo(Context context) {
    baseInfoMap.put("ummr", String.valueOf(MemoryInfo.getUsedMemory(context)));
    baseInfoMap.put("fmmr", String.valueOf(MemoryInfo.getFreeMemory(context)));
    baseInfoMap.put("ammr", String.valueOf(MemoryInfo.getAppMemory()));
    baseInfoMap.put("iammr", "NULL");
    // Battery level is stored as a fraction with four decimals, so 87 becomes 0.8700. The traffic
    // entry below converts total received bytes to megabytes, so 10485760 bytes becomes 10.00.
    // Both use the default locale's number format.
    baseInfoMap.put("rtbatt", String.format(Locale.getDefault(), "%.4f", HardwareInfo.getBatteryLevel(context) / 100.0));
    baseInfoMap.put("chg", HardwareInfo.isCharging(context) ? "1" : "0");
    baseInfoMap.put("temp", String.valueOf(HardwareInfo.getBatteryTemperature(context)));
    baseInfoMap.put("voltage", String.valueOf(HardwareInfo.getBatteryVoltage(context)));
    baseInfoMap.put("current", String.valueOf(HardwareInfo.getBatteryCurrent(context)));
    baseInfoMap.put("tnf", String.format(Locale.getDefault(), "%.2f", (TrafficStats.getTotalRxBytes() / 1024.0 / 1024.0)));
    baseInfoMap.put("fps", String.valueOf(FpsMonitor.getInstance().getFps()));
    baseInfoMap.put("cutlz", String.format(Locale.getDefault(), "%.2f", CpuInfo.getCpuUsagePercent()));
    baseInfoMap.put("mutlz", String.format(Locale.getDefault(), "%.2f", MemoryInfo.getMemoryUsage(context)));
    // Once extras have been set, extraInfoMap never becomes empty again, so from then on this key
    // is rewritten on every call.
    if (!extraInfoMap.isEmpty()) {
      baseInfoMap.put("extra", JsonUtils.mapToJson(extraInfoMap));
    }
    baseInfoMap.put("osst", String.valueOf(OsInfo.getOsStartTime()));

    // 1: proxy only, 2: VPN only, 3: both, 0: neither
    String networkProxy = "0";
    if (NetworkUtils.isProxySet() && !NetworkUtils.isVpnConnected(context)) {
      networkProxy = "1";
    } else if (NetworkUtils.isVpnConnected(context) && !NetworkUtils.isProxySet()) {
      networkProxy = "2";
    } else if (NetworkUtils.isProxySet() && NetworkUtils.isVpnConnected(context)) {
      networkProxy = "3";
    }
    baseInfoMap.put("nwproxy", networkProxy);
  }

  /**
   * Returns the live internal map, not a copy, so later calls change what earlier callers hold.
   */
  public Map<String, String> getDeviceInfo(Context context) {
    collectBaseInfo(context);
    collectMonitorInfo(context);
    return baseInfoMap;
  }

  /**
   * When the server interval is positive, a period below zero turns the timer off, zero falls back
   * to the server interval, and a positive period is used with a floor of 5.
   */
  public void restartBaseInfoTimer(final Context context, int period) {
    Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer: period:" + period);
    // A call within one second of the previous one is dropped, but it still updates lastTrackTime,
    // so a burst of calls keeps being dropped. For calls at 0, 800 and 1600 ms, only the first
    // runs, because 1600 is 800 ms after the dropped call at 800.
    if (lastTrackTime != 0 && System.currentTimeMillis() - lastTrackTime < 1000) {
      Logger.d("---DeviceBaseDataInfoManager---:trackDeviceBaseInfoEvent frequently");
      lastTrackTime = System.currentTimeMillis();
      return;
    }

    lastTrackTime = System.currentTimeMillis();
    // Stopping the previous scheduler first keeps at most one timer reporting.
    if (scheduler != null) {
      scheduler.shutdownNow();
    }

    int intervalTime = ConfigManager.getDeviceSendIntervalTime(context);
    int finalPeriod = resolvePeriod(intervalTime, period);
    if (finalPeriod > 0) {
      Runnable command = new Runnable() {
        @Override
        public void run() {
          if (LifecycleCallbackManager.getInstance().isInBackground()) {
            Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer: running in background");
          } else {
            Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer generate event");
            EventManager.getInstance().reportDeviceData(context);
          }
        }
      };
      scheduler = Executors.newSingleThreadScheduledExecutor();
      // An initial delay of 0 sends a report at once. Ticks that fire while the app is in the
      // background only log.
      scheduler.scheduleAtFixedRate(command, 0, finalPeriod, TimeUnit.SECONDS);
      // FPS sampling runs only while the timer is on, and stops at the branch below when the
      // period turns it off.
      FpsMonitor.getInstance().start();
    } else {
      FpsMonitor.getInstance().stop();
      Logger.d("---DeviceBaseDataInfoManager---:resetCreateBaseInfoEventTimer finalPeriod:" + finalPeriod + ", DbdSentInterval:" + intervalTime + ", period:" + period);
    }
  }

  /**
   * Null or empty input is ignored and the earlier extras stay. Otherwise the extras are replaced
   * by the first ten keys in case-insensitive order, so out of twelve keys the two that sort last
   * are dropped.
   */
  public void setExtraInfo(Map<String, String> extraInfo) {
    if (extraInfo != null && !extraInfo.isEmpty()) {
      extraInfoMap.clear();
      List<Map.Entry<String, String>> list = new ArrayList<>(extraInfo.entrySet());
      Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
        public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
          return o1.getKey().compareToIgnoreCase(o2.getKey());
        }
      });
      for (Map.Entry<String, String> entry : list.subList(0, Math.min(list.size(), 10))) {
        extraInfoMap.put(entry.getKey(), entry.getValue());
        // A key equal to FPS in any case fixes the FPS reading to its value and stops live
        // sampling. A non-numeric value makes parseLong throw after the earlier entries are
        // already stored.
        if (entry.getKey().toUpperCase().equals("FPS")) {
          FpsMonitor.getInstance().stop();
          FpsMonitor.getInstance().setFixedFps(Long.parseLong(entry.getValue()));
        }
      }
    }
  }

  /**
   * Exposes the same mutable map that getDeviceInfo fills.
   */
  public Map<String, String> getBaseInfoMap() {
    return baseInfoMap;
  }
}
