package com.pelverel.templateapplication;

import android.content.Context;

import com.pelverel.libapplicationkitoversea.INIParser;

import java.io.IOException;

/**
 * Reads an INI file from the APK's assets or from a path, through INIParser.
 */
public class IniReader {
	private final INIParser _parser;

	public IniReader(Context context, String path, boolean fromAssets) throws IOException {
		_parser = fromAssets ? new INIParser(context.getAssets().open(path)) : new INIParser(path);
	}

	public String getValue(String section, String key) {
		return _parser.getString(section, key);
	}
}
