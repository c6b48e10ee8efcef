package org.cocos2dx.lua;

import android.content.Context;

/**
 * Names the channel after the app's package: its last part, as in com.mangofun.jsb.aligames.
 */
public class BundleToChannel {

	public static String bundleName = "";

	public static String getChannelId(Context context) {
		bundleName = context.getPackageName();
		return bundleName.substring(bundleName.lastIndexOf('.') + 1);
	}
}
