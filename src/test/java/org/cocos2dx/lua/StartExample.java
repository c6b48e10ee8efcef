package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches QuickActivity, the user grants the four permissions, then the calls
 * that the game's Lua makes, in order. The log, with what each Lua function gets, goes to standard
 * output. It stops at the exit dialog, since its "确定" ends the process.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	static final String[] PERMISSIONS = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		QuickActivity.nativelog("hello from Lua");
		QuickActivity.login(1, 2, 3);
		idle();
		String role = "{\"userId\":\"77\",\"serverId\":\"1\",\"userLv\":\"12\",\"extraInfo\":\"\",\"serverName\":\"s1\","
				+ "\"roleName\":\"hero\",\"vipLevel\":\"3\",\"factionName\":\"f\",\"senceType\":%d,\"role_id\":\"77\","
				+ "\"diamondLeft\":\"42\",\"times\":1700000000}";
		QuickActivity.onEnterGame(String.format(role, 2));
		QuickActivity.onEnterGame(String.format(role, 4));
		QuickActivity.quickPay("{\"price\":6,\"goodsid\":\"g1\",\"name\":\"60 diamonds\",\"plyerid\":\"77\",\"plyername\":\"hero\","
				+ "\"plyerlvl\":\"12\",\"plyervip\":\"3\",\"serverid\":\"1\",\"orderid\":\"o-1\",\"diamond\":\"42\"}", 4);
		idle();
		System.out.println("qucikIsShowExitDialog: " + QuickActivity.qucikIsShowExitDialog());
		QuickActivity.quickExit();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("exit dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
