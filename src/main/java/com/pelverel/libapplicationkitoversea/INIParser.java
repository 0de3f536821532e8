/*
 * Parses the whole stream in the constructor into a map of sections, each mapping keys to values,
 * and closes the reader when done. Lookups afterwards only read those maps.
 */
package com.pelverel.libapplicationkitoversea;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an INI file: "[section]" headers, "key=value" lines, and ";" or "#" comments.
 */
public class INIParser {
	private final Map<String, Map<String, String>> _sections = new HashMap<String, Map<String, String>>();

	public INIParser(String path) throws IOException {
		this(new FileInputStream(path));
	}

	public INIParser(InputStream input) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		try {
			Map<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines are trimmed first, so indented comments and headers are still recognised.
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				int pos = line.indexOf('=');
				// A key line before the first header is dropped, and so is a line with no "=" or
				// one that starts with it. A repeated header reopens its section, and a repeated
				// key keeps its last value. For "a = b = c", the key is "a" and the value is "b =
				// c".
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					section = _sections.get(name);
					if (section == null) {
						section = new HashMap<String, String>();
						_sections.put(name, section);
					}
				} else if (section != null && pos > 0) {
					section.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Returns null when the section or the key is absent.
	 */
	public String getString(String section, String key) {
		Map<String, String> values = _sections.get(section);
		return values == null ? null : values.get(key);
	}
}
