package cn.solvitia.nm.app.bean;

import java.io.Serializable;

/**
 * One entry of the app list (API_GETAPPLIST). type: "1" a screen of this app (pathAndroid is its
 * class name), "2" a light app opened in a WebView at appPageUrl with a token, "3" another
 * installed app (pathAndroid is its package; auth 1 = start it with a token), whose introduction
 * page is appPageUrl.
 */
public class AppInfoBean implements Serializable {
	private static final long serialVersionUID = -4479127052318170571L;

	private String type;
	private String pathAndroid;
	private String name;
	private int auth;
	private String appPageUrl;

	public String getType() {
		return type;
	}

	public String getPathAndroid() {
		return pathAndroid;
	}

	public String getName() {
		return name;
	}

	public int getAuth() {
		return auth;
	}

	public String getAppPageUrl() {
		return appPageUrl;
	}
}
