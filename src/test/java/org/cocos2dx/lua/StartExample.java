package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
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
	/** Lua's role data for onEnterGame, with the scene type left to fill in. */
	static final String ROLE = "{\"userId\":\"77\",\"serverId\":\"1\",\"userLv\":\"12\",\"extraInfo\":\"\",\"serverName\":\"s1\","
			+ "\"roleName\":\"hero\",\"vipLevel\":\"3\",\"factionName\":\"f\",\"senceType\":%d,\"role_id\":\"77\","
			+ "\"diamondLeft\":\"42\",\"times\":1700000000}";
	/** Lua's order for quickPay. */
	static final String PAY = "{\"price\":6,\"goodsid\":\"g1\",\"name\":\"60 diamonds\",\"plyerid\":\"77\",\"plyername\":\"hero\","
			+ "\"plyerlvl\":\"12\",\"plyervip\":\"3\",\"serverid\":\"1\",\"orderid\":\"o-1\",\"diamond\":\"42\"}";

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		grant(activity);
		QuickActivity.nativelog("hello from Lua");
		QuickActivity.login(1, 2, 3);
		idle();
		QuickActivity.onEnterGame(String.format(ROLE, 2));
		QuickActivity.onEnterGame(String.format(ROLE, 4));
		QuickActivity.quickPay(PAY, 4);
		idle();
		System.out.println("qucikIsShowExitDialog: " + QuickActivity.qucikIsShowExitDialog());
		QuickActivity.quickExit();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("exit dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
	}

	/** The user grants the four permissions in the system dialog. */
	static void grant(QuickActivity activity) {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		answer(activity, PackageManager.PERMISSION_GRANTED);
	}

	/** The system dialog hands the user's answer to the activity's pending permission request. */
	static void answer(QuickActivity activity, int result) {
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result, result, result, result});
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
