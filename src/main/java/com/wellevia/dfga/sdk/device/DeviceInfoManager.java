/*
 * Builds and caches one DeviceInfo record of identifiers, hardware, network and locale details,
 * and turns it into a map with short keys. getDeviceInfo creates the record on first use under a
 * lock. refreshDeviceInfo creates it if absent, and otherwise reads only the identifiers and
 * emulator index again. getDeviceInfoMap only converts an existing record, so one of the other two
 * methods must have run first.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.utils.CpuInfo;
import com.wellevia.dfga.sdk.utils.DeviceIdHelper;
import com.wellevia.dfga.sdk.utils.GpuInfo;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryInfo;
import com.wellevia.dfga.sdk.utils.StorageInfo;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorInfoStore;

import java.util.HashMap;
import java.util.Locale;

public class DeviceInfoManager {

  /**
   * Guards creation and refresh of deviceInfo, so callers that arrive at the same time share a
   * single record.
   */
  private final Object lock = new Object();
  /**
   * Null until the first getDeviceInfo or refreshDeviceInfo call. After that it is updated in
   * place and never reset.
   */
  private DeviceInfo deviceInfo;

  public static DeviceInfoManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
  }

  /**
   * Each short key maps to one getter. Values are stored as returned, so a getter that returns
   * null leaves a null value in the HashMap.
   */
  private HashMap<String, String> toInfoMap(DeviceInfo info) {
    HashMap<String, String> map = new HashMap<>();
    map.put("adid", info.getAdId());
    map.put("adm", info.getAdmonitor());
    map.put("afid", info.getAfid());
    map.put("anid", info.getAndroidId());
    map.put("bsid", info.getBssid());
    map.put("cty", info.getCountry());
    map.put("dc", info.getDeviceCarrier());
    map.put("did", info.getDeviceId());
    map.put("disk", info.getDisk());
    map.put("dmd", info.getDeviceModel());
    map.put("dnm", info.getDeviceName());
    map.put("dss", info.getDeviceSys());
    map.put("dt", info.getDeviceTime());
    map.put("dtp", info.getDeviceType());
    map.put("idfa", info.getIdfa());
    map.put("ip", info.getIp());
    map.put("jb", info.getJb());
    map.put("lag", info.getLanguage());
    map.put("mac", info.getMac());
    map.put("mbd", info.getMainBoard());
    map.put("mmr", info.getMemory());
    map.put("ndid", info.getNewDeviceId());
    map.put("net", info.getNet());
    map.put("os", info.getOsType());
    map.put("phn", info.getPhoneNumber());
    map.put("pn", info.getPackageName());
    map.put("res", info.getResolution());
    map.put("sdk", info.getSdkVersion());
    map.put("soc", info.getSimOperatorCode());
    map.put("ssid", info.getSsid());
    map.put("udid", info.getUniqueDeviceId());
    map.put("vdid", info.getVendorId());
    map.put("cpu", info.getCpuInfo());
    map.put("cpuc", info.getCpuCount());
    map.put("gpu", info.getGpuInfo());
    map.put("emn", info.getEmulatorIndex());
    return map;
  }

  /**
   * Called only while lock is held. Several fields are set to the fixed string NULL instead of
   * being read from the device.
   */
  private void generateDeviceInfo(Context context) {
    deviceInfo = new DeviceInfo();
    // adId and afid are read once and reused, so the unique device id is derived from the same
    // values that are stored in the record.
    String adId = DeviceIdHelper.getAdId(context);
    String afid = DeviceIdHelper.getAfid(context);
    deviceInfo.setAdId(adId);
    deviceInfo.setAfid(afid);
    deviceInfo.setIdfa(DeviceIdHelper.getIdfa(context));
    deviceInfo.setVendorId(DeviceIdHelper.getVendorId(context));
    deviceInfo.setAdmonitor("NULL");
    deviceInfo.setNewDeviceId(DeviceIdHelper.getNewDeviceId(context));
    deviceInfo.setUniqueDeviceId(DeviceIdHelper.getUniqueDeviceId(context, adId, afid));
    deviceInfo.setAndroidId("NULL");
    deviceInfo.setDeviceId(DeviceIdHelper.getDeviceId(context));
    deviceInfo.setImei("NULL");
    deviceInfo.setMac("NULL");
    deviceInfo.setBssid("NULL");
    deviceInfo.setIp(DeviceIdHelper.getIpAddress());
    deviceInfo.setNet(DeviceIdHelper.getNetworkType(context));
    // Single quotes are doubled, so it's becomes it''s.
    deviceInfo.setSsid(DeviceIdHelper.getSsid(context).replace("'", "''"));
    String cpu = PreferencesTools.getStringOr(context, "preference_cpu_info", "NULL");
    String gpu = PreferencesTools.getStringOr(context, "preference_gpu_info", "NULL");
    // Saved CPU and GPU strings are used unless StringUtils.isEmpty rejects them; in that case the
    // chip is queried directly, the same way DeviceBaseInfoManager does it.
    if (StringUtils.isEmpty(cpu)) {
      cpu = CpuInfo.getSocName();
    }
    if (StringUtils.isEmpty(gpu)) {
      gpu = String.format(Locale.getDefault(), "%s %s", GpuInfo.getVendor(), GpuInfo.getRenderer());
    }
    deviceInfo.setCpuInfo(cpu);
    deviceInfo.setCpuCount(Integer.toString(CpuInfo.getCpuCoreCount()));
    deviceInfo.setGpuInfo(gpu);
    deviceInfo.setPhoneNumber("NULL");
    deviceInfo.setDeviceCarrier(DeviceIdHelper.getCarrier(context));
    deviceInfo.setSimOperatorCode(DeviceIdHelper.getSimOperatorCode(context));
    deviceInfo.setPackageName(context.getPackageName());
    deviceInfo.setSdkVersion("2.34.0");
    deviceInfo.setDeviceType(DeviceIdHelper.getDeviceType());
    deviceInfo.setOsType(DeviceIdHelper.getOsType());
    deviceInfo.setCountry(DeviceIdHelper.getCountry(context));
    deviceInfo.setLanguage(DeviceIdHelper.getLanguage(context));
    deviceInfo.setDeviceModel(DeviceIdHelper.getDeviceModel());
    deviceInfo.setDeviceName(DeviceIdHelper.getDeviceName());
    deviceInfo.setDeviceSys(DeviceIdHelper.getSystemVersion());
    deviceInfo.setDeviceTime(String.valueOf(DeviceIdHelper.getDeviceTime()));
    deviceInfo.setResolution(DeviceIdHelper.getResolution(context));
    // Rooted devices get 1; other devices get the string NULL, not 0.
    deviceInfo.setJb(DeviceIdHelper.isRooted() ? "1" : "NULL");
    deviceInfo.setMainBoard(DeviceIdHelper.getMainBoard());
    deviceInfo.setEmulatorIndex(String.valueOf(EmulatorInfoStore.getEmulatorIndex(context)));
    deviceInfo.setDisk(String.valueOf(StorageInfo.getTotalSpace()));
    deviceInfo.setMemory(String.valueOf(MemoryInfo.getTotalMemory(context)));

    Logger.d("---DeviceInfoManager--- generateDeviceInfo info: " + deviceInfo.toString());
  }

  /**
   * Builds the record on the first call and returns the same instance afterwards, so later
   * refreshes are visible to earlier callers.
   */
  public DeviceInfo getDeviceInfo(Context context) {
    synchronized (lock) {
      if (deviceInfo == null) {
        generateDeviceInfo(context);
      }
      return deviceInfo;
    }
  }

  /**
   * Only identifier fields and the emulator index are read again. Hardware, locale and network
   * fields keep the values from when the record was built.
   */
  public void refreshDeviceInfo(Context context) {
    synchronized (lock) {
      if (deviceInfo == null) {
        generateDeviceInfo(context);
      } else {
        String adId = DeviceIdHelper.getAdId(context);
        String afid = DeviceIdHelper.getAfid(context);
        deviceInfo.setAdId(adId);
        deviceInfo.setAfid(afid);
        deviceInfo.setIdfa(DeviceIdHelper.getIdfa(context));
        deviceInfo.setVendorId(DeviceIdHelper.getVendorId(context));
        deviceInfo.setDeviceId(DeviceIdHelper.getDeviceId(context));
        deviceInfo.setNewDeviceId(DeviceIdHelper.getNewDeviceId(context));
        deviceInfo.setUniqueDeviceId(DeviceIdHelper.getUniqueDeviceId(context, adId, afid));
        deviceInfo.setEmulatorIndex(String.valueOf(EmulatorInfoStore.getEmulatorIndex(context)));

        Logger.d("---DeviceInfoManager--- refreshDeviceInfo info: " + deviceInfo.toString());
      }
    }
  }

  /**
   * Reads the record without the lock. If no record exists yet, it reports the problem, then
   * throws in debug mode or otherwise returns an empty map; it never creates the record.
   */
  public HashMap<String, String> getDeviceInfoMap(Context context) {
    if (deviceInfo == null) {
      ErrorReporter.reportMessage(context, "getDevice device info must be not null");
      if (Logger.isDebugMode())
        throw new RuntimeException("get device info error!!!");
      return new HashMap<>();
    }
    return toInfoMap(deviceInfo);
  }
}
