/*
 * Stores the player's chosen language in private shared preferences and passes it on to the SDK.
 * AutoSelectLanguage writes a value only when none is stored yet, deriving it from the default
 * locale. setSelectLanguage always overwrites the value, and getSelectLanguage falls back to
 * "english" when the key is absent.
 */
package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.platform.MobileSDKUtil;

import java.util.Locale;

/**
 * The player's language, kept in the "TorteTroLanguage" preferences under "selectLanguage", with
 * the values NxPlatform reads.
 */
public class ChannelUtils {
	private static final String PREFS = "TorteTroLanguage";
	private static final String KEY = "selectLanguage";

	/**
	 * On the first start the language comes from the device locale; later starts keep the choice.
	 */
	public static void AutoSelectLanguage(Activity activity) {
		if (prefs(activity).contains(KEY)) {
			return;
		}
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String selected = "english";
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			// A Chinese locale counts as simplified for China, Singapore or the Hans script. Any
			// other zh locale, such as zh_TW, gets "chineset".
			boolean simplified = "CN".equals(country) || "SG".equals(country) || "Hans".equals(locale.getScript());
			selected = simplified ? "chineses" : "chineset";
		} else if ("fr".equals(language)) {
			selected = "french";
		} else if ("de".equals(language)) {
			selected = "german";
		} else if ("th".equals(language)) {
			selected = "thailand";
		} else if ("ru".equals(language)) {
			selected = "russian";
		}
		setSelectLanguage(activity, selected);
	}

	public static String getSelectLanguage(Context context) {
		return prefs(context).getString(KEY, "english");
	}

	public static void setSelectLanguage(Context context, String language) {
		// commit writes synchronously, so the value is stored before this method returns and
		// before any later read.
		prefs(context).edit().putString(KEY, language).commit();
	}

	public static void setMobileSDKLanguage(Activity activity) {
		MobileSDKUtil.setLanguage(getSelectLanguage(activity));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
