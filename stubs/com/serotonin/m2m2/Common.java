// Stand-in for the m2m2 host (stubs/): the host's shared managers and its translations.
package com.serotonin.m2m2;

import com.serotonin.m2m2.rt.EventManager;
import com.serotonin.m2m2.rt.RuntimeManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Common {
	/** The id of a VO that has not been saved yet. */
	public static final int NEW_ID = -1;

	public static EventManager eventManager = new EventManager();
	public static RuntimeManager runtimeManager = new RuntimeManager();

	private static final Properties TRANSLATIONS = new Properties();
	static {
		try (InputStream in = Common.class.getResourceAsStream("/i18n.properties")) {
			if (in != null)
				TRANSLATIONS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The module's text for the key from i18n.properties, else the key itself. */
	public static String translate(String key) {
		return TRANSLATIONS.getProperty(key, key);
	}
}
