package es.veldevik.motogp.managers;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server settings read from the app's assets (configuration.properties): the base URL of the
 * content server, the app id and the secret key that sign its calls.
 */
public class Configuration {

	public static final String SETTINGS_FILE = "configuration.properties";

	/* When set, menu items with a message open their section anyway */
	public static boolean ignoreNavigationMessages = false;

	private Properties settings = new Properties();

	public Configuration(Context context) {
		try {
			InputStream in = context.getAssets().open(SETTINGS_FILE);
			settings.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getBaseUrl() {
		return settings.getProperty("baseUrl");
	}

	public String getAppId() {
		return settings.getProperty("appId");
	}

	public String getSecretKey() {
		return settings.getProperty("secretKey");
	}
}
