/*
 * Answers device, build and configuration queries as strings through one static dispatcher,
 * jniCall. jniCall maps a key to a method on a lazily created singleton, or to an SDKService or
 * Tools call, and returns "Miss Match" for unknown keys. Answers come from string resources, the
 * package versionName split on dots, two properties files loaded from assets, system services,
 * /proc and /sys files, or StatFs. init must run before any instance method that reads activity,
 * version or the properties, since these stay unset until then. Yes/no answers are usually encoded
 * as "1" or "0".
 */
package com.wm.shh.zx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.wanmei.pwim.PWRDGlobalActivity;
import com.wanmei.pwim.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Holds the activity and loaded configuration that the instance methods read; the private
 * constructor and getInstance keep a single shared object.
 */
public class PlatformHelper {
	private static final String TAG = "SDK";
	private static PlatformHelper instance;
	/**
	 * Parts of versionName split on '.', filled by init; "1.2.3" becomes {"1","2","3"}, read in
	 * that order by getGameVersion, getProgramVersion and getBuildVersion.
	 */
	String[] version;
	
	/**
	 * Source of resources, system services, the window and the package name for nearly every
	 * instance method; assigned only in init.
	 */
	private Activity activity = null;

	/**
	 * Loaded from assets/gamecommon.properties; getValue consults it before prop, which holds
	 * assets/config.properties.
	 */
	Properties gamecommonProp = null;
	Properties prop = null;
	
	/**
	 * Only setBrightness and getValue use the argument v. Keys are compared case-sensitively
	 * except getValue, which also matches "GETVALUE". The first matching branch wins. Some
	 * branches read Build fields or call static methods directly instead of going through the
	 * singleton.
	 */
	public static String jniCall(String k, String v)
	{
	   // Logs every call with its key and argument, so even unmatched keys leave a trace.
	   Log.d(TAG, "----jniCall " + k + " " + v);

	   if ("getBattaryLevel".equals(k)) {
		  return PlatformHelper.getInstance().getBattaryLevel();
	   }
	   else if("getNetworkState".equals(k)){
		  return PlatformHelper.getInstance().getNetworkState();
	   }
	   else if("getDeviceUDID".equals(k)){
	      return PlatformHelper.getInstance().getDeviceUDID();
	   }
	   else if("getGameVersion".equals(k)){
	      return PlatformHelper.getInstance().getGameVersion();
	   }
	   else if("getProgramVersion".equals(k)){
		  return PlatformHelper.getInstance().getProgramVersion();
	   }
	   else if("getBuildVersion".equals(k)){
		  return PlatformHelper.getInstance().getBuildVersion();
	   }
	   else if("GetavailMem".equals(k)) {
		  return PlatformHelper.getInstance().GetavailMem();
	   }
	   else if("GetPss".equals(k)) {
		  return PlatformHelper.getInstance().GetPss();
	   }
	   else if("setBrightness".equals(k)) {
		  return PlatformHelper.getInstance().setBrightness(v);
	   }
	   else if("getChannelName".equals(k)) {
		  return PlatformHelper.getInstance().getChannelName();
	   }
	   else if("cellphoneTail".equals(k)) {
		  return PlatformHelper.getInstance().cellphoneTail();
	   }
	   else if("bindCellphoneIfNeed".equals(k)) {
		  return PlatformHelper.getInstance().bindCellphoneIfNeed();
	   }
	   else if("isEnableDebugMode".equals(k)) {
		  return PlatformHelper.getInstance().isEnableDebugMode();
	   }
	   else if("isEnableUpdate".equals(k))
	   {
		  return PlatformHelper.getInstance().isEnableUpdate();
	   }
	   else if("getAppUpdatePath".equals(k))
	   {
		  return PlatformHelper.getInstance().getAppUpdatePath();
	   }
	   else if("getServerListPath".equals(k))
	   {
		  return PlatformHelper.getInstance().getServerListPath();
	   }
	   else if("getResFolderPath".equals(k))
	   {
		  return PlatformHelper.getInstance().getResFolderPath();
	   }
	   else if("updateResFolderPath".equals(k))
	   {
		  return PlatformHelper.getInstance().updateResFolderPath();
	   }
	   else if("isLogToScreen".equals(k))
	   {
		  return PlatformHelper.getInstance().isLogToScreen();
	   }
	   else if("getCDNUrlList".equals(k))
	   {
		  return PlatformHelper.getInstance().getCDNUrlList();
	   }
	   else if("getCDNIP".equals(k))
	   {
		  return PlatformHelper.getInstance().getCDNIP();
	   }
	   else if("getZeusOpenHotfix".equals(k))
	   {
	      return PlatformHelper.getInstance().getZeusOpenHotfix();
	   }
	   else if("getZeusCdnUrlList".equals(k))
	   {
		  return PlatformHelper.getInstance().getZeusCdnUrlList();
	   }
	   else if("getZeusSubPackageCdnUrlList".equals(k))
	   {
		  return PlatformHelper.getInstance().getZeusSubPackageCdnUrlList();
	   }
	   else if("getZeusChannelId".equals(k))
	   {
		  return PlatformHelper.getInstance().getZeusChannelId();
	   }
	   else if("getZeusVersion".equals(k))
	   {
		  return PlatformHelper.getInstance().getZeusVersion();
	   }
	   else if("getZeusOpenHotfixSubPackage".equals(k))
	   {
		  return PlatformHelper.getInstance().getZeusOpenHotfixSubPackage();
	   }
	   else if("getNoticePath".equals(k))
	   {
		  return PlatformHelper.getInstance().getNoticePath();
	   }
	   else if("getNoticeResPath".equals(k))
	   {
		  return PlatformHelper.getInstance().getNoticeResPath();
	   }
	   else if("getRechargeGroup".equals(k))
	   {
		  return PlatformHelper.getInstance().getRechargeGroup();
	   }
	   else if("getServerStopTipPath".equals(k))
	   {
		  return PlatformHelper.getInstance().getServerStopTipPath();
	   }
	   else if("GetMediaID".equals(k))
	   {
		  return PlatformHelper.getInstance().GetMediaID();
	   }
	   else if("getResErrorTipPath".equals(k))
	   {
		  return PlatformHelper.getInstance().getResErrorTipPath();
	   }
	   else if("reqSource".equals(k))
	   {
		  // reqSource and reqOption share one parser over /proc/cpuinfo and differ only in which
		  // of its two results they return.
		  return PlatformHelper.getInstance().reqSource(0);
	   }
	   else if("reqOption".equals(k))
	   {
		  return PlatformHelper.getInstance().reqSource(1);
	   }
	   else if("reqContent".equals(k))
	   {
		  // Answered straight from Build without touching the singleton or needing init.
		  return android.os.Build.getRadioVersion();
	   }
	   else if ("getAvailableInternalMemorySize".equals(k))
	   {
	      return PlatformHelper.getAvailableInternalMemorySize();
	   }
	   else if ("getTotalInternalMemorySize".equals(k))
	   {
		  return PlatformHelper.getTotalInternalMemorySize();
	   }
	   else if ("getAvailableExternalMemorySize".equals(k))
	   {
		  return PlatformHelper.getAvailableExternalMemorySize();
	   }
	   else if ("getTotalExternalMemorySize".equals(k))
	   {
		  return PlatformHelper.getTotalExternalMemorySize();
	   }
       else if ("reqSubType".equals(k))
	   {
          return android.os.Build.VERSION.RELEASE;
       }
       else if ("getModle".equals(k))
	   {
          return android.os.Build.MODEL;
       }
	   else if ("isAndroid5".equals(k))
	   {
	      return PlatformHelper.getInstance().isAndroid5();
	   }
		else if (k.equals("ShowCashBox"))
		{
			// The Show* branches each hand SDKService an empty argument string and return whatever
			// it returns.
			String args = "";
			return SDKService.instance.ShowCashBox(args);
		}
		else if(k.equals("ShowJingXuan"))
		{
			String args = "";
			return SDKService.instance.ShowJingXuan(args);
		}
		else if(k.equals("ShowReturnBack"))
		{
			String args = "";
	    	return SDKService.instance.ShowReturnBack(args);
		}
		else if("getSystemLanguage".equals(k))
		{
			return PlatformHelper.getInstance().getSystemLanguage();
		}
		else if("getValue".equalsIgnoreCase(k))
		{
			// A null or empty argument returns "" without reading either properties object.
			if(v != null && !"".equals(v))
				return PlatformHelper.getInstance().getValue(v);
			else
				return "";
		}
		else if("getChannelId".equals(k))
		{
			return PlatformHelper.getInstance().GetChannelId();
		}
	   else if("quitApplication".equals(k)) {
		  return PlatformHelper.getInstance().quitApplication();
	   }
	   else if("getOpenIMEIRight".equals(k)) {
		  return PlatformHelper.getInstance().getOpenIMEIRight();
	   }
	   else if("getSubChannelId".equals(k)) {
		  return PlatformHelper.getInstance().GetSubChannelId();
	   }
		else if("checkMicPermission".equals(k)){
			// Each permission branch turns SDKService's boolean into "1" or "0".
			if(SDKService.instance.CheckMicPermmision())
			{
				return "1";
			}
			else{
				return "0";
			}
		}
		else if("checkStorePermission".equals(k))
		{
  			if(SDKService.instance.CheckStorePermmision())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("checkCameraPermission".equals(k))
		{
			if(SDKService.instance.CheckCameraPermmision())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("TheVoiceGetDuration".equals(k))
		{
			return SDKService.instance.TheVoiceGetDurationWithReturn();
		}
		else if("MicPermissionGranted".equals(k))
		{
			if(SDKService.instance.MicPermissionGranted())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("StoragePermissionGranted".equals(k))
		{
			if(SDKService.instance.StorePermissionGranted())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("CameraPermissionGranted".equals(k))
		{
			if(SDKService.instance.CameraPermissionGranted())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("CheckRecordPermissions".equals(k))
		{
			if(SDKService.instance.CheckRecordPermissions())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("notificationPermissionGranted".equals(k))
		{
			// Reads the static instance field directly rather than calling getInstance, so the
			// singleton must already have been created by an earlier call.
			if(instance.notificationPermissionGranted())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("jumpNotificationSetting".equals(k))
		{
			return instance.jumpNotificationSetting();
		}
		else if("applicationOpenSetting".equals(k))
		{
			return instance.applicationOpenSetting();
		}
		else if("getCpu_1".equals(k))
		{
			return getInstance().getCpuType(0);
		}
		else if("getCpu_2".equals(k))
		{
			return getInstance().getCpuType(1);
		}
		else if("GettotalMem".equals(k)) {
			return getInstance().GettotalMem();
		}
		else if("GetIsBlueStack".equals(k)) {
			// Returns String.valueOf of the flag as it is, not mapped to "1"/"0" like the
			// neighbouring checks.
			return String.valueOf(SDKService.IsBluestack);
		}
		else if("IsSimulator".equals(k)) {
			return Tools.IsEmulate();
		}
		else if("IsSimulator64".equals(k)) {
			if(Tools.isSupport64bit())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("IsIgnoreBatteryOptimizations".equals(k)) {
			// Casts the stored activity, so init must have been given a PWRDGlobalActivity or a
			// ClassCastException is thrown here.
			if(((PWRDGlobalActivity)getInstance().activity).isIgnoringBatteryOptimizations())
			{
				return "1";
			}
			else
			{
				return "0";
			}
		}
		else if("RequestIgnoreBatteryOptimizations".equals(k)) {
			((PWRDGlobalActivity)getInstance().activity).requestIgnoreBatteryOptimizations();
			return "RequestIgnoreBatteryOptimizations";
		}
		else if("IsOpenClipBoard".equals(k)) {
			PWRDGlobalActivity globalActivity = (PWRDGlobalActivity) getInstance().activity;
			return "1";
		}

	   // Reached only when no branch above matched the key.
	   return "Miss Match";
	}

	/**
	 * Index 0 returns the first /proc/cpuinfo line containing "hardware", kept whole with its
	 * label. Index 1 returns Build.HARDWARE. An IOException is swallowed and leaves any unfilled
	 * entry as "".
	 */
	private String getCpuType(int index)
	{
		String[] results = {"", ""};
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			if (fr != null) {
				br = new BufferedReader(fr, 8192);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Lowercasing lets a line beginning "Hardware" match.
					if (line.toLowerCase().indexOf("hardware") != -1) {
						results[0] = line;
						break;
					}
				}
				results[1] = android.os.Build.HARDWARE;
				br.close();
			}
		} catch (IOException e) {
		}
		Log.e(TAG,"cpuinfo :" + results[0]  +" " + results[1] );
		return results[index];
	}

	/**
	 * Reads only the first two lines of /proc/cpuinfo. For index 0, the tokens of line one from
	 * the third onward are joined with trailing spaces, so "Processor : X Y" gives "X Y ". For
	 * index 1, the third token of line two is used, so "BogoMIPS : 38.40" gives "38.40".
	 */
	private String reqSource(int index)
	{
		String[] results = {"", ""};
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			if (fr != null) {
				br = new BufferedReader(fr, 8192);

				String pr = null;
				pr = br.readLine();
				String[] strings = pr.split("\\s+");
				for(int i=2;i<strings.length;i++)
				{
					results[0] = results[0]  + strings[i] + " ";
				}


				pr = br.readLine();
				strings = pr.split("\\s+");
				results[1] = results[1]  + strings[2];

				br.close();
			}
		} catch (IOException e) {
		}
		Log.e(TAG,"cpuinfo :" + results[0]  +" " + results[1] );
		return results[index];
	}
	private String getResErrorTipPath() {
		return activity.getResources().getString(R.string.getResErrorTipPath);
	}

	public String GetMediaID() {
		return  String.valueOf(-1);
	}
	private String getServerStopTipPath() {
		return activity.getResources().getString(R.string.getServerStopTipPath);
	}

	private String getRechargeGroup()
	{
		// zx_type is parsed as an integer: 1 selects 1010 and any other number selects 1011. A
		// non-numeric value throws NumberFormatException.
		boolean b = Integer.valueOf(activity.getResources().getString(R.string.zx_type)) == 1;
		return  String.valueOf(b ? 1010 :1011);
	}

	/**
	 * This getter and the ones below return one string resource unchanged, so their values are
	 * fixed by the packaged resources.
	 */
	public String isEnableDebugMode() {		
		return activity.getResources().getString(R.string.isEnableDebugMode);
	}
	
	public String isEnableUpdate() {	
		return activity.getResources().getString(R.string.isEnableUpdate);
	}

	public String getAppUpdatePath()
	{
		// Appends the channel id after an underscore; resource "path" with channel 5 gives
		// "path_5".
		return activity.getResources().getString(R.string.getAppUpdatePath) + "_" + GetChannelId();
	}

	public String getServerListPath()
	{
		return activity.getResources().getString(R.string.getServerListPath);
	}
	
	public String getResFolderPath()
	{
		return activity.getResources().getString(R.string.getResFolderPath);
	}

	public String updateResFolderPath()
	{
		return activity.getResources().getString(R.string.updateResFolderPath);
	}
	
	public String isLogToScreen()
	{
		return activity.getResources().getString(R.string.isLogToScreen);
	}

	public String getCDNUrlList()
	{
		return activity.getResources().getString(R.string.getCDNUrlList);
	}

	public String getZeusOpenHotfix()
	{
		return activity.getResources().getString(R.string.getZeusOpenHotfix);
	}

	public String getZeusCdnUrlList()
	{
		return activity.getResources().getString(R.string.getZeusCdnUrlList);
	}

	public String getZeusSubPackageCdnUrlList()
	{
		return activity.getResources().getString(R.string.getZeusSubPackageCdnUrlList);
	}

	public String getZeusChannelId()
	{
		return activity.getResources().getString(R.string.getZeusChannelId);
	}

	public String getZeusVersion()
	{
		return activity.getResources().getString(R.string.getZeusVersion);
	}

	public String getZeusOpenHotfixSubPackage()
	{
		return activity.getResources().getString(R.string.getZeusOpenHotfixSubPackage);
	}
	
	public String getCDNIP()
	{
		return activity.getResources().getString(R.string.getCDNIP);
	}

	public String getNoticePath()
	{
		return activity.getResources().getString(R.string.getNoticePath);
	}
	
	public String getNoticeResPath()
	{
		return activity.getResources().getString(R.string.getNoticeResPath);
	}

	private String GetavailMem()
	{
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Shifting right by 10 converts bytes to whole KB; 2147483648 bytes gives "2097152".
        return String.valueOf(memoryInfo.availMem >> 10); //KB

	}

	private String GetPss()
	{
		// Debug.getPss reports this process's proportional set size in KB.
		return  String.valueOf(Debug.getPss());
	}

	private String getGameVersion() {
		// Each version getter falls back to "0" when versionName had too few parts; "1.2" gives
		// "0" from getBuildVersion.
		if (version.length > 0)
			return version[0];
		return "0";
	}
	
	private String getProgramVersion()
	{
		if (version.length > 1)
			return version[1];
		return "0";
	}
	
	private String getBuildVersion()
	{
		if (version.length > 2)
			return version[2];
		return "0";
	}

	private String GetChannelId()
	{
	   // Calls GetOneSDKChannelID twice, once for the log line and once for the returned value.
	   Log.e(TAG, "channelid = " + PWRDGlobalActivity.GetOneSDKChannelID());
	   return PWRDGlobalActivity.GetOneSDKChannelID()+"";
	}

	/**
	 * Returns "0" only when no application context exists. Otherwise it opens the system
	 * app-details screen for this package and returns "1" once startActivity returns.
	 */
	public String applicationOpenSetting(){
		String str = "0";
		Context context = activity.getApplicationContext();
		if(context == null)
		{
			return str;
		}
		context.startActivity(getAppDetailSettingIntent());
		str = "1";
		return str;
	}

	private Intent getAppDetailSettingIntent() {
		Intent localIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required because the intent is started from an application
		// context rather than from the activity.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		return localIntent;
	}

	/**
	 * Fills both the standard package extra and the plain "app_package"/"app_uid" extras so that
	 * different settings screens can find the app. Any exception falls back to
	 * applicationOpenSetting, so that method's "0" or "1" becomes the result.
	 */
	public String jumpNotificationSetting() {
		try{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
			intent.putExtra("android.intent.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
			intent.putExtra("app_package", activity.getPackageName());
			intent.putExtra("app_uid", activity.getApplicationInfo().uid);
			activity.getApplicationContext().startActivity(intent);
			return "1";
		}catch (Exception e){
			e.printStackTrace();
			return applicationOpenSetting();
		}
	}
	
	/**
	 * Returns false when no application context exists; otherwise NotificationManagerCompat
	 * reports whether notifications are enabled for this app.
	 */
	public boolean notificationPermissionGranted(){
		Context context = activity.getApplicationContext();
		if(context == null)
		{
	        return false;
		}
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}


    /**
     * Order matters: activity is stored first because initProperties reads assets through it. If
     * the package lookup throws, version stays unset and properties are still loaded.
     */
    public void init(Activity a){
    	activity = a;
    	try {
			PackageInfo packageInfo = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
			String ver = String.valueOf(packageInfo.versionName);
			// split takes a regex, so the dot is escaped; "2.10.5" becomes {"2","10","5"}.
			version = ver.split("\\.");
		    Log.e(TAG,"version = "+ver+ "versionCode = "+ packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initProperties();
    }
    
    /**
     * Loads the two files in order, so a failure on gamecommon.properties skips config.properties
     * entirely. Each field is assigned only after a full load. The finally block closes whichever
     * streams were opened.
     */
    private void initProperties()
    {
    	InputStream is1 = null;
		InputStream is2 = null;
		try {
			AssetManager asset = activity.getResources().getAssets();
			is1 = asset.open("gamecommon.properties");
			Properties p1 = new Properties();
			p1.load(is1);
			gamecommonProp = p1;
			Log.d(TAG, p1.toString());
			
			is2 = asset.open("config.properties");
			Properties p2 = new Properties();
			p2.load(is2);
			prop = p2;
			Log.d(TAG, p2.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is1 != null) {
				try {
					is1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (is2 != null) {
				try {
					is2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    private PlatformHelper() {
    }
    
    /**
     * Creates the object on first call; later calls return the same one.
     */
    public static PlatformHelper getInstance() {
    	if (instance == null) {
    		instance = new PlatformHelper(); 
    	}
    	return instance;
    }
    
    /**
     * A key present in gamecommonProp wins even if its value there is empty. Otherwise the result
     * is prop's value, or null when neither file has the key.
     */
    public String getValue(String key)
    {
    	if(gamecommonProp.containsKey(key))
    		return gamecommonProp.getProperty(key);
    	
    	return prop.getProperty(key);
    }
    
    public String getChannel() {
        return GetChannelId();
    }

    public String getChannelName()
    {
       return PWRDGlobalActivity.GetOneSDKChannelName();
    }

    public String onRoleCreate(String jsonStr)
    {
        return SDKService.instance.onRoleCreate(jsonStr);
    }

    public String onAccountLogin(String jsonStr) {
        return SDKService.instance.onAccountLogin(jsonStr);
    }

    private String getDeviceUDID()
    {
       return "";
    }

    private String getMyUUID()
    {
       return "";
    }

    public String getBattaryLevel()
    {
    	// Divides in float because current is cast first: 45 of 100 gives "0.45". A total of zero
    	// gives "Infinity" or "NaN".
    	return String.valueOf((float)PWRDGlobalActivity.current / PWRDGlobalActivity.total);
    }
    
    public String cellphoneTail()
    {
		return "";
    }
    
    public String bindCellphoneIfNeed()
    {
		return "";
    }
    
        
    /**
     * Codes: 0 for no active network, 4 for TYPE_WIFI (1) and TYPE_WIMAX (6), 5 for any other
     * unlisted type. The mobile types 0 and 2–5 are graded by getTelephonyType, so Wi-Fi yields
     * "4" and LTE mobile yields "3".
     */
    public String getNetworkState()
    {
    	int state = 0;
    	ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = connMgr.getActiveNetworkInfo(); 
    	if (info == null)
    		state = 0;
    	else {
    		switch (info.getType()) {
			case 0:
				state = getTelephonyType(info.getSubtype());
				break;
			case 1:
			case 6:
				state = 4;
				break;
			case 2:
				state = getTelephonyType(info.getSubtype());
				break;
			case 3:
				state = getTelephonyType(info.getSubtype());
				break;
			case 4:
				state = getTelephonyType(info.getSubtype());
				break;
			case 5:
				state = getTelephonyType(info.getSubtype());
				break;
			default:
				state = 5;
			}
    	}
    	return "" + state;
    }
    
    public String getDeviceType()
    {
    	return Build.MANUFACTURER + "-" + Build.MODEL;
    }
    
    public String getDeviceVersion()
    { 	
    	return "Android_"+Build.VERSION.RELEASE;
    }
    
    /**
     * Grades a mobile subtype: CDMA, EDGE and GPRS give 1, LTE gives 3, and every other subtype,
     * including unknown ones, keeps the default 2.
     */
    private int getTelephonyType(int networktype) {
    	int state = 2;
		switch (networktype) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
			state = 1;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			state = 3;
			break;
		}
		return state;
    }
    
    String getLocalMacAddress() {
		return "";
    }    
    
    /**
     * Counts entries named "cpu" plus exactly one digit, so cpu10 and higher are not counted. Any
     * exception, including one from a null listing, returns 1.
     */
    private int getNumCores()
	{
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter
		{
            @Override
            public boolean accept(File pathname)
			{
                //Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName()))
				{
                    return true;
                }
                return false;
            }      
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch(Exception e) {
        	//Default to return 1 core
            return 1;
        }
    }
    
    /**
     * Same KB conversion as GetavailMem, but applied to the device's total memory.
     */
    private String GettotalMem()
    {
    	ActivityManager activityManager = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.totalMem >> 10); //KB
    }

    /**
     * 获取系统的总内存,单位是MB
     * @return  MB大小的内存
     */
    private int getTotalMem(){
        // Reads only the first line of /proc/meminfo and takes the text between ':' and the first
        // 'k'. "MemTotal: 3915000 kB" gives 3915000/1024 = 3823.
        BufferedReader reader = null;
        String line = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            line = reader.readLine();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
            {
                try{
                    reader.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        int begin = line.indexOf(':');
        int end = line.indexOf('k');
        line = line.substring(begin + 1, end).trim();
        return Integer.parseInt(line)/1024;
    }
    
    //建议降档提示的策略
    public String shouldShowWarnning()
    {
        // Returns "1" for one core or for at most 512 MB, "2" for exactly two cores with more
        // memory, and "0" for three or more cores. Because && short-circuits, meminfo is read only
        // when there is more than one core.
        String result = "1";
        int numCores = getNumCores();
        if(numCores>1&&getTotalMem()>512)
        {
            if(numCores==2)
            {
                result = "2";
            }
            else
            {
                result = "0";
            }
        }

        return result;
    }
    
    /**
     * Parses the value as a float and truncates it. A negative value sets -1 to follow the system
     * brightness, 0 is raised to 1, and any other value is divided by 255, so "128.7" gives
     * 128/255 ≈ 0.502. The change is posted to the UI thread, where window attributes must be set,
     * and null is returned before it applies.
     */
    private String  setBrightness(final String value)
    {
    	Runnable task = new Runnable() {
			@Override
			public void run() {
				Window window = activity.getWindow();		
			    WindowManager.LayoutParams lp = window.getAttributes();
			    int newVal = Float.valueOf(Float.parseFloat(value)).intValue();
			    if (newVal < 0)
			    	lp.screenBrightness = -1;
			    else {
			    	if (newVal == 0)
			    		newVal = 1;
			    	lp.screenBrightness = ((float)newVal) / 255;
			    }
			    window.setAttributes(lp);
			}
		};
    	activity.runOnUiThread(task);
    	return null;
    }
    
    /**
     * Returns "1" at every SDK level; the level is only logged.
     */
    private String isAndroid5()
    {
    	Log.e(TAG,"Build.VERSION :" + Build.VERSION.SDK_INT);
    	return "1";   	
    }

    private String getSystemLanguage()
    {
		// Takes the first locale of the configuration's list and returns its language code, e.g.
		// "en" for en-US.
		Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
    	return locale.getLanguage();
    }

	/**
	 * Storage counts as available only in the MEDIA_MOUNTED state, not when it is read-only or
	 * removed.
	 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free blocks times block size in bytes, reduced to whole MB in long arithmetic: 1000000
	 * blocks of 4096 bytes gives "3906".
	 */
	public static String getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		return String.valueOf(availableBlocks * blockSize / 1024 / 1024);
	}

	public static String getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		return String.valueOf(totalBlocks * blockSize / 1024 / 1024);
	}

	/**
	 * Returns "-1" when external storage is not mounted, or when its path contains the data
	 * directory path, so that case stays out of the external figures.
	 */
	public static String getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			if(!path.getPath().contains(Environment.getDataDirectory().getPath()))
			{
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSizeLong();
				long availableBlocks = stat.getAvailableBlocksLong();
				return String.valueOf(availableBlocks * blockSize / 1024 / 1024);
			}
		}
		return "-1";
	}

	public static String getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			if(!path.getPath().contains(Environment.getDataDirectory().getPath()))
			{
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSizeLong();
				long totalBlocks = stat.getBlockCountLong();
				return String.valueOf(totalBlocks * blockSize / 1024 / 1024);
			}
		}
		return "-1";

	}

	/**
	 * Finishes the activity if there is one, then ends the process with System.exit(0), so the
	 * return statement is never reached.
	 */
	public String quitApplication()
	{
		if(activity != null){
			activity.finish();
		}
		System.exit(0);
		return "";
	}

	/**
	 * Sends "width,height", e.g. "1920,1080", to the OnScreenSizeChange method of the Unity object
	 * named PlatformListener.
	 */
	public static void ScreenSizeChangeCallBack(int width, int height)
	{
		UnityPlayer.UnitySendMessage("PlatformListener","OnScreenSizeChange", String.valueOf(width) + "," + String.valueOf(height));
	}


	private String getOpenIMEIRight()
	{
	    return "1";
	}

	private String GetSubChannelId()
	{
		return "";
	}
}
