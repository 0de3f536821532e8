/*
 * Checks whether the app's expansion (OBB) file is present and, when the manifest turns OBB
 * support on but the file is missing, stops play with a dialog. downLoadObb joins two checks.
 * expansionFilesDelivered builds the expected file name from the package version code, reads the
 * expected size from version.ini under getResourcePath, and asks Helpers whether a matching file
 * exists. isSupportObb reads a flag from the manifest meta-data. The other public helpers give
 * other callers the version code, the OBB name and the resource directory.
 */
package com.pelverel.libapplicationkitoversea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class DownLoadObb {
	
	
	/**
	 * Returns true when play can go on, meaning the OBB file was found or OBB support is off.
	 * Otherwise it shows the dialog and returns false. Because the file check comes first in the
	 * &&, the meta-data lookup runs only when the file is absent.
	 */
	public static boolean downLoadObb(final Activity activity)
	{
		if(!expansionFilesDelivered(activity) && isSupportObb(activity)){
			String sharedPreferencesName = "TorteTroLanguage";
			String nameKey = "selectLanguage";
			String language = "english";
			SharedPreferences sp = activity.getSharedPreferences(sharedPreferencesName,  Context.MODE_PRIVATE);
			// The message language comes from a saved preference. Only the exact stored value
			// "chineses" selects the Chinese text; any other value, or a missing key, falls back
			// to English.
			language = sp.getString(nameKey, language);
			
			
			boolean isChinese = false;
			String languageChinese = "chineses";
			String prompt = null;
			String message = null;
			String buttonText = null;
			
			if(languageChinese.equals(language)){
				isChinese = true;
				
			}
			
			if(isChinese){
				
				prompt = "提示";
				message = "不好意思,因资料下载出现问题,烦请删除现有游戏资料,至Google play商店重新下载即可顺利游戏喔!";
				buttonText = "确定";
				
			}else {
				
				prompt = "Tips";
				message =  "Sorry, due to the resources download issue, please uninstall the games and reinstall from google play store in order login as usual!";
				buttonText = "Confirm";
				
			}
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(prompt);
			builder.setMessage(message);
			// The dialog is non-cancelable, so a back press or an outside touch cannot dismiss it.
			// The only way out is the button, which finishes the activity.
			builder.setCancelable(false);
			
			builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					activity.finish();
				}
			});
			
			builder.show();
			
			return false;
		}
		return true;
	}
	
	
	/**
     * Determine if the device has an OBB file available
     */
    private static boolean expansionFilesDelivered(final Context context) {
    	int mainVersion = 0;
		try {
			// On NameNotFoundException the version stays 0, and 0 is still used to form the file
			// name.
			mainVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

    	//Parse the file name with version
    	final String fileName = Helpers.getExpansionAPKFileName(context, true, mainVersion);
    	
    	long obbSize = 0;
		try {
			String versionConfigPath = getResourcePath(context) + "version.ini";
			// obbSize stays 0 when version.ini has no app/obbSize entry, when the entry is empty,
			// or when reading throws IOException. For example, obbSize=1048576 becomes 1048576L.
			String sizeString = new INIParser(versionConfigPath).getString("app", "obbSize");
	    	if (sizeString != null && !"".equals(sizeString)) {
	    		obbSize = Long.valueOf(sizeString);
	    	}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	if (!Helpers.doesFileExist(context, fileName, obbSize, false))
    	{
    		Log.d("appstore", "fileName: " + fileName + "; obbSize: " + obbSize);
    		return false;
    	}
    	
        return true;
    }
    
    /**
     * obb 文件是否需要支持
     * @param context 上下文
     * @return true 支持，false 不支持
     */
    public static boolean isSupportObb(Context context) {
		boolean isSupportObb = false;
		Bundle bundleData = null;
		if (context != null) {
			try {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null && ai.metaData != null) {
					bundleData = ai.metaData;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (bundleData != null) {
			// Bundle.getBoolean returns false for an absent key. So a missing meta-data entry, a
			// null context and a failed lookup all report no OBB support.
			isSupportObb = bundleData.getBoolean("isSupportObb");
		}
		return isSupportObb;
	}
    
    /**
     * obb文件名字
     * @param activity Activity
     * @return 文件名字
     */
    public static String getObbName(Activity activity) {
    	return Helpers.getExpansionAPKFileName(activity, true, getVersionCode(activity));
    }
    
    /**
     * Returns 0 when activity is null or the package lookup fails, the same fallback
     * expansionFilesDelivered uses, so getObbName names the same file that check looks for.
     */
    public static int getVersionCode(Activity activity)
    {
    	int versionCode = 0;
    	if (activity != null)
    	{
    		try {
				versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
    	}
    	return versionCode;
    }
    
    public static String getResourcePath(Context context){
		// Prefers the app's external files directory and falls back to a snailfiles folder in
		// internal storage when that directory is null. Both results end in a slash, so callers
		// append a file name directly, as with version.ini above.
		return null == context.getExternalFilesDir(null) ? context.getFilesDir().getAbsolutePath() + "/snailfiles/" :  context.getExternalFilesDir(null).getAbsolutePath() + "/";
	}
}
