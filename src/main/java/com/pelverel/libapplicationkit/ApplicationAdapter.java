/*
 * Keeps activity-wide state in static fields filled by init(activity), which
 * ApplicationActivity.onCreate calls. Static methods give out storage paths and device data and
 * handle the accelerometer, dialogs, URLs, process exit or restart, and screen recording. Most
 * methods read _activity or values set in init, so before init they return null, an empty string
 * or -1, or throw. ApplicationActivity calls onResume, onPause and onActivityResult, which
 * register or release the accelerometer and forward to the single screen recorder held in sr.
 */
package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.snail.mobilesdk.platform.MobileSDKUtil;
import com.pelverel.libapplicationkitoversea.Helpers;

import java.io.File;
import java.util.Locale;

public class ApplicationAdapter {
	private static final String TAG = ApplicationAdapter.class.getSimpleName();

	/**
	 * Joined with the external storage root and the package name by assembleExpansionDirectory,
	 * giving <external storage>/Android/obb/<package>.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	private static Activity _activity = null;
	private static String _packageName;
	private static String _apkPath;
	private static String _expansionDirectory;
	private static String _filesDirectory;
	private static AssetManager _assetManager;
	private static Accelerometer _accelerometer;
	/**
	 * Remembers whether the game asked for the accelerometer, so onPause can release the sensor
	 * and onResume can register it again without losing the request.
	 */
	private static boolean _accelerometerEnabled;
	/**
	 * Read once in init; if the brightness mode setting is missing, the exception skips both reads
	 * and both values stay 0.
	 */
	private static int _screenBrightnessMode;
	private static int _screenBrightnessValue;


	/**
	 *  assemble expansion directory
	 *
	 * @param context
	 * @return path to expansion directory
	 */
	private static String assembleExpansionDirectory(Activity context) {
		String packName = context.getApplicationInfo().packageName;
		return Environment.getExternalStorageDirectory().getPath()
				+ EXP_PATH + packName;
	}

	/**
	 * Returns true when something already exists at the path, even a plain file, or when mkdirs
	 * created it; it returns false only when creation failed.
	 */
	public static boolean createFolderIfNotExists(String path) {
		File file = new File(path);
		boolean result = false;
		if (!file.exists()) {
			if (file.mkdirs()) {
				result = true;
			}
		} else {
			result = true;
		}
		
		return result;
	}
	
	public static void runOnGLThread(final Runnable runnable) {
		((ApplicationActivity)_activity).runOnGLThread(runnable);
	}

	public static void init(Activity activity) {
		_activity = activity;
		ApplicationInfo appInfo = activity.getApplicationInfo();
		// getExternalFilesDir returns null when external storage is unavailable; the fallback path
		// ends in "/" while the external one does not.
		if (activity.getExternalFilesDir(null) != null)
			_filesDirectory = activity.getExternalFilesDir(null).getAbsolutePath();
		else // fall back to internal storage when external storage is unavailable
			_filesDirectory =  activity.getFilesDir().getAbsolutePath() + "/snailfiles/";
		_expansionDirectory = assembleExpansionDirectory(activity);
		_packageName = appInfo.packageName;
		_assetManager = activity.getAssets();
		_accelerometer = new Accelerometer(activity);
		_apkPath = appInfo.sourceDir;
		try {
			_screenBrightnessMode = Settings.System.getInt(_activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			_screenBrightnessValue = Settings.System.getInt(_activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static Object getActivity(){
		return _activity;
	}
		
	public static String getWritablePath() {
			return _filesDirectory;
	}
	
	/**
	 * Builds the main expansion file name from the installed versionCode through Helpers. Any
	 * exception falls back to the expansion directory, so callers may get a folder instead of a
	 * file path.
	 */
	public static String getExpansionPath() {
		try{
			int mainVersion = _activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String fileName = Helpers.getExpansionAPKFileName(_activity, true,mainVersion);
			return Helpers.generateSaveFileName(_activity, fileName);
		}catch(Exception e){
			e.printStackTrace();
			return _expansionDirectory;
		}
	}
	
	public static String getPackageName() {
		return _packageName;
	}
	
	public static String getApkPath() {
		return _apkPath;
	}
	
	public static String getPersistentStoragePath() {
		String root = Environment.getExternalStorageDirectory().getPath() + "/PelveRel/";
		String path = root + _packageName;
		path += "/";
		// The result is ignored, so the path <external storage>/PelveRel/<package>/ is returned
		// whether or not it could be created.
		createFolderIfNotExists(path);
		return path;
	}
	
	public static AssetManager getAssetManager() {
		return _assetManager;
	}
	
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	public static void enableAccelerometer() {
		_accelerometerEnabled = true;
		_accelerometer.enable();
	}
	
	/**
	 * Changes the rate without touching _accelerometerEnabled, so onPause and onResume act on the
	 * sensor only after enableAccelerometer.
	 */
	public static void setAccelerometerInterval(float interval) {
		_accelerometer.setInterval(interval);
	}
	
	public static void disableAccelerometer() {
		_accelerometerEnabled = false;
		_accelerometer.disable();
	}

	public static void setKeepScreenOn(boolean value) {
		 ((ApplicationActivity)_activity).setKeepScreenOn(value);
	}

	public static void setAnimationInterval(float interval) {
		ApplicationRenderer.setAnimationInterval(interval);
	}

    public static void setScreenBrightness(float brightness, boolean automatic) {
	}
	/**
	 * Message.getData creates the message's bundle when absent and returns that same bundle. The
	 * "args" string therefore travels with the message to ApplicationActivity._handler, which
	 * hands it, with the code in what, to the activity's handleMessage.
	 */
	public static void sendMessageToMainThread(int msg,String args) {
		Message message = Message.obtain(ApplicationActivity._handler);
		message.what = msg;
		Bundle bundle = message.getData();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("args", args);
		message.sendToTarget();
	}

	/**
	 * Returns true once startActivity returns; any exception, such as no app for the URI or no
	 * activity yet, gives false without logging.
	 */
	public static boolean openURL(String url) {
		boolean ret = false;
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			_activity.startActivity(i);
			ret = true;
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Code 1 schedules a relaunch through restart(); any other code ends the process at once, with
	 * System.exit as a second step.
	 */
	public static void terminateProcess(int code)
	{
		if(code==1)
		{
			restart();
		}
		else
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Sets an RTC alarm 100 ms ahead that starts this activity class again, then finishes and
	 * kills the process so the alarm brings up a fresh one. FLAG_CANCEL_CURRENT drops any earlier
	 * pending intent with the same request code of -1.
	 */
	private static void restart() {
		Intent intent = new Intent();
		intent.setClassName(_activity.getPackageName(), _activity.getClass().getName());

		PendingIntent restartIntent = PendingIntent.getActivity(  _activity.getApplicationContext(),-1, intent,PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager mgr = (AlarmManager)  _activity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
		_activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns -1 when there is no activity, window manager or display; getXDpi and getYDpi follow
	 * the same rule.
	 */
	public static int getDPI() {
		if (_activity != null) {
			final DisplayMetrics metrics = new DisplayMetrics();
			final WindowManager wm = _activity.getWindowManager();
			if (wm != null) {
				final Display display = wm.getDefaultDisplay();
				if (display != null)
				{
					display.getMetrics(metrics);
					return metrics.densityDpi;
				}
			}
		}
		return -1;
	}
	
	public static int getXDpi()
	{
		if (_activity != null) {
			final DisplayMetrics metrics = new DisplayMetrics();
			final WindowManager wm = _activity.getWindowManager();
			if (wm != null) {
				final Display display = wm.getDefaultDisplay();
				if (display != null)
				{
					display.getMetrics(metrics);
					// The float density is truncated, so 401.7 becomes 401.
					return (int)metrics.xdpi;
				}
			}
		}
		
		return -1;
	}
	
	public static int getYDpi()
	{
		if (_activity != null) {
			final DisplayMetrics metrics = new DisplayMetrics();
			final WindowManager wm = _activity.getWindowManager();
			if (wm != null) {
				final Display display = wm.getDefaultDisplay();
				if (display != null)
				{
					display.getMetrics(metrics);
					return (int)metrics.ydpi;
				}
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Registers the sensor again only if the game had enabled it, and forwards to the screen
	 * recorder only while one is configured.
	 */
	public static void onResume() {
		if (_accelerometerEnabled) {
			_accelerometer.enable();
		}
		if(sr != null)
			sr.onResume();
	}
	
	public static void onPause() {
		if (_accelerometerEnabled) {
			_accelerometer.disable();
		}
		if(sr != null)
			sr.onPause();
	}

	public static void end() {
	}
	
	/**
	 * The dialog is built and shown on the UI thread. Both buttons only dismiss it, so no choice
	 * reaches the caller, and nothing is shown before init.
	 */
	public static void messageBox(final String title, final String msg) {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
					builder.setTitle(title);
					builder.setMessage(msg);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}

			});
		}
	}

	/**
	 * Only String and Integer values are returned, the latter as text; other types, a missing key
	 * or a missing meta-data bundle give "". This overload needs init to have run, while the next
	 * one takes the activity directly.
	 */
	public static String getMetaData(String key) {
		String ret = "";
		try {
			Object metaData = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
			if (metaData instanceof String) {
				ret = (String) metaData;
			} else if (metaData instanceof Integer) {
				ret = metaData.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String getMetaData(Activity activity, String key) {
		String ret = "";
		try {
			Object metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
			if (metaData instanceof String) {
				ret = (String) metaData;
			} else if (metaData instanceof Integer) {
				ret = metaData.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Starts data collection with the app id, then turns on SDK debug mode when a file named
	 * "debug" exists in the writable path; the method always returns true.
	 */
	public static boolean initSDKs( String appId){
		// The writable path may end in "/" or not; either way this names "debug" inside it.
		final String debugPath = new File(getWritablePath(), "debug").getPath();
		MobileSDKUtil.dataCollectInit(appId);
		int appServer = 2;
		// a "debug" file in the writable path turns on SDK debug mode
		boolean debug = false;
		if (FileUtils.isFileExist(debugPath)) {
			debug = true;
		}
		MobileSDKUtil.init("", appServer, debug, getActivity());
		ChannelUtils.setMobileSDKLanguage(_activity);
		return true;
	}

	/**
	 * Matches a Build.PRODUCT that is exactly "sdk" or contains "_sdk" or "sdk_", so
	 * "sdk_phone_x86" counts; a null product gives false.
	 */
	public static boolean isAndroidEmulator() {
		String model = Build.MODEL;
		Logger.d(TAG, "model=" + model);
		String product = Build.PRODUCT;
		Logger.d(TAG, "product=" + product);
		boolean isEmulator = false;
		if (product != null) {
			isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
		}
		Logger.d(TAG, "isEmulator=" + isEmulator);
		return isEmulator;
	}

	public static String getPrivateFilesPath(){
		if(_activity != null)
			return _activity.getFilesDir().getAbsolutePath();
		else
			return "";
	}

	public static String getPrivateLibsPath(){
		if(_activity != null)
			return _activity.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
		else
			return "";
	}

	public static void enableMonitorStudio() {

	}

	private static ScreenRecorder sr = null;

	/**
	 * Only the first call creates and configures a recorder; later calls are ignored until
	 * stopScreenRecorde clears sr.
	 */
	public static void configScreenRecorde(int width, int height, int bitrate, int frameRate, int iconWidth, int iconHeight, int iconPosition, String iconPath, String tmpFilePath) {
		if (_activity != null &&
				sr == null
				)
		{
			sr = new ScreenRecorder();
			sr.configScreenRecorde(width, height,bitrate,frameRate,iconWidth,iconHeight,iconPosition,iconPath, tmpFilePath);
		}
	}
	public static void startScreenRecorde() {
		if (_activity != null) {
			if (sr != null) {
				sr.startScreenRecorde(_activity);
			}
		}
	}
	/**
	 * Clearing sr after stopping means the next recording needs a fresh configScreenRecorde call.
	 */
	public static void stopScreenRecorde() {
		if (sr != null) {
			sr.stopScreenRecorde(_activity);
			sr = null;
		}

	}

	public static boolean isRecording() {
		return sr != null && sr.isRecording();
	}

	public static boolean canReplayFun() {
		return ScreenRecorder.canReplayFun();
	}
	public static void onActivityResult(ApplicationActivity applicationActivity, int requestCode, int resultCode, Intent data){
		if(sr != null)
			sr.onActivityResult(applicationActivity,requestCode,resultCode,data);
	}
  
	public static native void nativeSetContext(Context context, AssetManager assetManager);

	public static void onEnterBackground() {

	}

	public static void onEnterForeground() {

	}
}
