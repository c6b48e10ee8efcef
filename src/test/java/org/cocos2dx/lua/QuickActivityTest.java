/*
 * Checks QuickActivity's bridge between the game's Lua calls and the channel SDK under
 * Robolectric, reading every result back from ShadowLog. The SDK classes log under the tags Sdk,
 * User and Payment. The Lua bridge logs what each Lua function id gets and when it is released. A
 * fresh activity is built and set up before each test, and the Payment singleton's paid flag is
 * reset after each one. StartExample's grant, answer and idle helpers answer the pending
 * permission request and run the main looper for one second, which lets posted callbacks reach
 * Lua.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.StartExample.PAY;
import static org.cocos2dx.lua.StartExample.PERMISSIONS;
import static org.cocos2dx.lua.StartExample.ROLE;
import static org.cocos2dx.lua.StartExample.answer;
import static org.cocos2dx.lua.StartExample.grant;
import static org.cocos2dx.lua.StartExample.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.mangofunuc.Payment;
import com.mangofunuc.Platform;
import com.mangofunuc.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickActivityTest {

	/**
	 * The controller is kept so that tests can recreate, pause, stop or destroy the same activity
	 * that launch() built.
	 */
	private ActivityController<QuickActivity> controller;
	private QuickActivity activity;

	@Before
	public void launch() {
		// setup() runs create, start and resume, so the launch test can expect exactly those three
		// Sdk lines.
		controller = Robolectric.buildActivity(QuickActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void unpaid() {
		// Payment is a single shared instance, so a paid flag set by one test would otherwise
		// carry into the next.
		Payment.getInstance().setPaid(false);
	}

	private static List<String> logs(String tag) {
		// Messages come back in the order they were logged; a tag with nothing logged gives an
		// empty list.
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What Lua's functions got, as the bridge stand-in logs it. */
	private static List<String> lua() {
		return logs("Cocos2dxLuaJavaBridge");
	}

	/** Lua function id gets value and is released. */
	private static List<String> luaGets(int id, String value) {
		// Gives the two bridge lines of one call and release; for example, luaGets(4, "1") gives
		// "Lua function 4 gets \"1\"" followed by "Lua function 4 released".
		return Arrays.asList("Lua function " + id + " gets \"" + value + "\"", "Lua function " + id + " released");
	}

	@Test
	public void launchAsksForTheFourPermissionsBeforeTheSdkStarts() {
		assertEquals(activity, AppActivity.instance);
		assertEquals("aligames", activity.channelId);
		// 2 differs from AppActivity's default of 1, so this shows the subclass's value is the one
		// in place.
		assertEquals(2, activity.BUILD_VERSION);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertEquals(1, request.requestCode);
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), logs("Sdk"));
	}

	@Test
	public void deniedAnswerAsksAgainAndGrantedOneStartsTheSdk() {
		// With rationale allowed for every permission, a denial still counts as one that may be
		// asked again.
		for (String permission : PERMISSIONS) {
			shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		answer(activity, PackageManager.PERMISSION_DENIED);
		// Two lines are expected: the launch's request step plus the one repeated after the
		// denial.
		assertEquals(2, logs("QuickHelper").stream().filter("initSDK a"::equals).count());
		assertFalse(logs("Sdk").contains("init YOUR_PRODUCT_CODE"));
		grant(activity);
		assertTrue(logs("Sdk").contains("init YOUR_PRODUCT_CODE"));
	}

	@Test
	public void deniedForGoodIsNotAskedAgain() {
		answer(activity, PackageManager.PERMISSION_DENIED);
		// No rationale flag is set here, so the denial is final and no new system dialog is
		// started for a result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void recreatedWhileAskingWaitsForTheOpenRequest() {
		controller.recreate();
		// The recreated activity is a second instance; two request-step lines are expected in all,
		// one per instance.
		assertEquals(2, logs("QuickHelper").stream().filter("initSDK a"::equals).count());
	}

	@Test
	public void loginSuccessGivesUidAndChannelType() {
		grant(activity);
		// The three ids are the Lua functions for success, for cancel or failure, and for later
		// account changes.
		QuickActivity.login(1, 2, 3);
		idle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The value is uid, dash, channel type 9; the uid is matched loosely because the sign-in
		// singleton keeps counting logins across tests.
		assertTrue(lua().get(0).matches("Lua function 1 gets \"\\d+-9\""));
		assertEquals("Lua function 1 released", lua().get(1));
		// Only function 1 is called and released; functions 2 and 3 stay held.
		assertEquals(2, lua().size());
	}

	@Test
	public void loginCancelAndFailureGiveZeroToTheFailedFunction() {
		grant(activity);
		QuickActivity.login(1, 2, 3);
		idle();
		ShadowLog.clear();
		Platform.getInstance().getLoginNotifier().onCancel();
		Platform.getInstance().getLoginNotifier().onFailed("no network", "");
		// Cancel and failure each give "0" to function 2 and release it, so the same pair appears
		// twice.
		List<String> twice = new ArrayList<>(luaGets(2, "0"));
		twice.addAll(luaGets(2, "0"));
		assertEquals(twice, lua());
	}

	@Test
	public void logoutReleasesTheChangeFunctionAndSwitchKeepsIt() {
		grant(activity);
		QuickActivity.login(1, 2, 3);
		idle();
		ShadowLog.clear();
		Platform.getInstance().getLogoutNotifier().onSuccess();
		// Logout gives "0" to function 3 and releases it.
		assertEquals(luaGets(3, "0"), lua());
		ShadowLog.clear();
		Platform.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("2", "t"));
		// Account switch gives "1", but only the "gets" line is expected: function 3 is not
		// released, so later changes can still reach it.
		assertEquals(luaGets(3, "1").subList(0, 1), lua());
	}

	@Test
	public void unpaidGivesOne() {
		grant(activity);
		QuickActivity.quickPay(PAY, 4);
		idle();
		// The order is built from PAY: cp order o-1, count 1, goods g1, price 6, so the amount is
		// 1 x 6 = 6, for role 77 hero. Billing answers unpaid, so Lua gets "1".
		assertTrue(logs("Payment").get(0).startsWith("pay order o-1: 1 x g1 60 diamonds at 6, 6 in all for role 77 hero"));
		assertEquals(luaGets(4, "1"), lua());
	}

	@Test
	public void paidGivesTwoOnThisBundleAndZeroOnAnother() {
		grant(activity);
		Payment.getInstance().setPaid(true);
		QuickActivity.quickPay(PAY, 4);
		idle();
		// Paid on the app's own bundle name gives "2".
		assertEquals(luaGets(4, "2"), lua());
		ShadowLog.clear();
		// The same paid answer under another bundle name gives "0" to function 5.
		BundleToChannel.bundleName = "com.mangofun.jsb.other";
		QuickActivity.quickPay(PAY, 5);
		idle();
		assertEquals(luaGets(5, "0"), lua());
	}

	@Test
	public void payWithAWronglyTypedFieldGivesOneAtOnce() {
		grant(activity);
		// goodsid becomes the number 5 instead of a string; "1" comes back without idling, and
		// nothing reaches billing.
		QuickActivity.quickPay(PAY.replace("\"g1\"", "5"), 4);
		assertEquals(luaGets(4, "1"), lua());
		assertTrue(logs("Payment").isEmpty());
	}

	@Test
	public void enterGameHandsScenesTwoAndFourToTheSdk() {
		grant(activity);
		// ROLE's %d fills senceType: scene 2 is handed over as a new role, and scene 4 as an
		// existing one.
		QuickActivity.onEnterGame(String.format(ROLE, 2));
		QuickActivity.onEnterGame(String.format(ROLE, 4));
		List<String> roles = logs("User");
		assertEquals(2, roles.size());
		// Shows the JSON mapping: role_id 77, roleName hero, serverId 1, serverName s1, userLv 12,
		// vipLevel 3, diamondLeft 42, times as created.
		assertTrue(roles.get(0).startsWith("setGameRoleInfo new true: role 77 hero on server 1 s1, level 12, vip 3, balance 42, created 1700000000,"));
		assertTrue(roles.get(1).startsWith("setGameRoleInfo new false: role 77"));
		long before = System.currentTimeMillis();
		// A times value of 0 must be replaced by a clock value in milliseconds, taken between the
		// two readings around the call.
		QuickActivity.onEnterGame(String.format(ROLE, 4).replace("1700000000", "0"));
		long created = Long.parseLong(logs("User").get(2).replaceAll(".*, created (\\d+),.*", "$1"));
		assertTrue(created >= before && created <= System.currentTimeMillis());
	}

	@Test
	public void enterGameIgnoresOtherScenesAndANonNumericLevel() {
		grant(activity);
		// Scene 3, a level of "x" and a missing role_id each leave the role unsent.
		QuickActivity.onEnterGame(String.format(ROLE, 3));
		QuickActivity.onEnterGame(String.format(ROLE, 2).replace("\"userLv\":\"12\"", "\"userLv\":\"x\""));
		QuickActivity.onEnterGame(String.format(ROLE, 2).replace("\"role_id\":\"77\",", ""));
		assertTrue(logs("User").isEmpty());
	}

	@Test
	public void exitShowsTheLocalDialogWhoseOkEndsTheProcess() {
		grant(activity);
		// 0 means neither SDK dialog check applies, so quickExit shows its own dialog.
		assertEquals(0, QuickActivity.qucikIsShowExitDialog());
		QuickActivity.quickExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
		// Cancel closes the dialog without calling the SDK's exit.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(logs("Sdk").contains("exit"));
		// No task lies in the future, so nothing is pending that would end the process.
		assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
		QuickActivity.quickExit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Only what is due now runs: the process ends 100 ms later, which is never reached here.
		shadowOf(Looper.getMainLooper()).idle();
		// OK calls the SDK's exit, whose success notifier is logged as set before it fires.
		assertTrue(logs("Sdk").contains("exit"));
		assertTrue(logs("QuickHelper").contains("setExitNotifier a"));
		assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
	}

	@Test
	public void nativelogWritesOneDebugLine() {
		QuickActivity.nativelog("from Lua");
		// The last item is used, since other lines may share the MainActivity tag.
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("MainActivity").get(ShadowLog.getLogsForTag("MainActivity").size() - 1);
		assertEquals("from Lua", item.msg);
		assertEquals(android.util.Log.DEBUG, item.type);
	}

	@Test
	public void lifecycleEventsReachTheSdk() {
		ShadowLog.clear();
		// restart() gives onRestart and then onStart; every step maps to exactly one Sdk line.
		controller.pause().stop().restart().resume().newIntent(new Intent());
		// Called directly, RESULT_OK reaches the SDK as -1.
		activity.onActivityResult(5, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
				"onActivityResult 5 -1", "onPause", "onStop", "onDestroy"), logs("Sdk"));
	}

	@Test
	public void payTestActivityPaysTheStoredOrder() {
		grant(activity);
		QuickActivity.quickPay(PAY, 4);
		idle();
		ShadowLog.clear();
		// The true flag takes the new-activity path, which relies on the order and role that
		// QuickHelper stored during quickPay above.
		new QuickPayStru(AppActivity.instance, QuickHelper.orderInfo, QuickHelper.roleInfo, true).run();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayTestActivity.class.getName(), started.getComponent().getClassName());
		// PayTestActivity finishes during its own create; its payment answers after idle.
		assertTrue(Robolectric.buildActivity(PayTestActivity.class, started).setup().get().isFinishing());
		idle();
		assertTrue(logs("Payment").get(0).startsWith("pay order o-1:"));
		assertEquals(luaGets(4, "1"), lua());
	}

	@Test
	public void quickHelpersOtherCalls() {
		grant(activity);
		QuickActivity.quickPay(PAY, 4);
		idle();
		ShadowLog.clear();
		// The string goes to function 4, the pay function stored by the last quickPay, and the
		// function is then released.
		QuickActivity.quickHelper.returnToLua("7");
		assertEquals(luaGets(4, "7"), lua());
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
		QuickActivity.quickHelper.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED});
		PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// After this denial, only these two permissions are requested again.
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
		QuickActivity.quickHelper.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED});
		// With no rationale, no new request is made; assertSame shows the last request object is
		// unchanged.
		assertSame(asked, shadowOf(activity).getLastRequestedPermission());
		QuickActivity.quickHelper.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED});
		// The log was cleared earlier, so this single init comes from the granted answer.
		assertEquals(Arrays.asList("init YOUR_PRODUCT_CODE"), logs("Sdk"));
		// exit() goes straight to the SDK, without a dialog.
		QuickActivity.quickHelper.exit();
		assertEquals(Arrays.asList("init YOUR_PRODUCT_CODE", "exit"), logs("Sdk"));
		// The process would end 100 ms later; that task is never run here.
		assertEquals(SystemClock.uptimeMillis() + 100, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
	}
}
