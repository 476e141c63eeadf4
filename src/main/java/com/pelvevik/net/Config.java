package com.pelvevik.net;

/**
 * Addresses of the maker's web service and this build's version. The service's base address is the
 * setting hl.server (a system property), so that a run points the app at its own server.
 */
public final class Config {
	public static final String versionName = "1.0";
	public static final int appVersionCode = 1;
	public static final String pluginName = "hlproxy";

	public static final String serverUrl = System.getProperty("hl.server", "http://localhost:8080");

	public static final String updateUrl = serverUrl + "/update?product=" + pluginName;
	public static final String NOTICE_URL = serverUrl + "/notice";
	public static final String sendAttachListUrl = serverUrl + "/attachlist";
	public static final String assistListUrl = serverUrl + "/scriptlist";
	public static final String plugListUrl = serverUrl + "/pluglist";
	public static final String appListUrl = serverUrl + "/applist";
	public static final String reportUrl = serverUrl + "/report";
	public static final String helpUrl = serverUrl + "/help";
	public static final String forumUrl = serverUrl + "/forum";
	public static final String raiderUrl = serverUrl + "/raider";
}
