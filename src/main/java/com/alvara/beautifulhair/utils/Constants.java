package com.alvara.beautifulhair.utils;

import com.alvara.beautifulhair.entity.UserEntity;
import com.alvara.beautifulhair.home.HomeActivity;
import com.alvara.beautifulhair.home.MyMMDActivity;
import com.alvara.beautifulhair.user.UserActivity;

/**
 * Values shared by every screen.
 */
public class Constants {
	/**
	 * Base URL of the API server. It defaults to this machine; the system property
	 * beautifulhair.url, or an assignment before the first call, points it elsewhere.
	 */
	public static String URL = System.getProperty("beautifulhair.url", "http://localhost:8080/");
	public static final String MESSAGE_PROGRESS = "正在加载...";
	/**
	 * "1" picks the man colours; any other value the woman colours.
	 */
	public static String sex = "";
	/**
	 * Screen width in pixels, set by MyApplication at start.
	 */
	public static int width = 0;
	/**
	 * The signed-in user; an empty UserEntity until a login sets it.
	 */
	public static UserEntity entityUser = new UserEntity();
	/**
	 * Screens that others call while they live; each sets itself and clears itself on destroy.
	 */
	public static HomeActivity homeActivity = null;
	public static MyMMDActivity myMMDActivity = null;
	public static UserActivity userActivity = null;
}
