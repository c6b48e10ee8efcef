package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's base activity. Subclasses set the build version and channel in initOther() before
 * calling it here.
 */
public class AppActivity extends Cocos2dxActivity {

	public static AppActivity instance;

	protected int BUILD_VERSION = 1;
	protected String channelId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initOther();
	}

	protected void initOther() {
		Log.i("AppActivity", "build version: " + BUILD_VERSION + " channel: " + channelId);
	}
}
