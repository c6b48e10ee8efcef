/*
 * Hooks a platform SDK into the game activity: every lifecycle override here calls the superclass
 * first and then forwards the same event to Sdk. onCreate starts SDK setup through one static
 * QuickHelper, which checks permissions and may request them. The permission result comes back to
 * onRequestPermissionsResult, which retries that setup. Static methods hand login, payment, role
 * and exit calls, with their Lua callback ids, to the same helper.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.mangofunuc.Sdk;

public class QuickActivity extends AppActivity{
	
	public static String TAG = "MainActivity";

	/**
	 * Static, so the static entry points and every activity instance share one helper; its initSDK
	 * records itself as QuickHelper.instance.
	 */
	protected static QuickHelper quickHelper = new QuickHelper();
	@Override
	protected void initOther(){
		BUILD_VERSION = 2;
		// The channel id is read from BundleToChannel and logged before the base initialization
		// runs.
		channelId =  BundleToChannel.getChannelId(this);
		Log.i(TAG,"channel: " + channelId);
		super.initOther();
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A permission denied for good is not asked for again.
		for (int i = 0; i < grantResults.length; i++) {
			// Example: results {GRANTED, DENIED}, where the second permission may no longer be
			// asked for, end here without retrying initSDK.
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
				return;
			}
		}
		// an interrupted request delivers an empty result array and asks for nothing: a request
		// still open answers later
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, "aa");
			quickHelper.initSDK(AppActivity.instance);
		} else if (grantResults.length > 0) {
			Log.d(TAG, "bb");
			quickHelper.initSDK(AppActivity.instance);
		}
    }
	
	public static void nativelog(String log)
	{
		Log.d(TAG, log);
	}

	public static void login(int succfunctionId, int failedfunctionId, int changefunctionId)
	{
		// The ids are stored before login starts because the login, logout and switch notifiers
		// read them when the SDK answers.
		quickHelper.setLoginCallBack(succfunctionId, failedfunctionId, changefunctionId);
		quickHelper.login();
	}

	public static void quickPay(String data, int functionId)
	{
		quickHelper.pay(data, functionId);
	}

	public static void onEnterGame(String data)
	{
		quickHelper.onEnterGame(data);
	}
	
	public static void quickExit()
	{
		Log.d(TAG, "quickExit");
		quickHelper.DialogExit(AppActivity.instance);
	}
	
	public static int qucikIsShowExitDialog()
	{
		Log.d(TAG, "qucikIsShowExitDialog");
		// The helper turns the platform's boolean into 1 or 0.
		return quickHelper.isShowExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK gets onCreate before initSDK, which may initialize it.
		Sdk.getInstance().onCreate(this);
		quickHelper.initSDK(AppActivity.instance);
	}
	
	@Override
	protected void onStart() {
		Log.d(TAG, "QuickActivity:onStart()");
		super.onStart();
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "QuickActivity:onRestart()");
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "QuickActivity:onPause()");
		super.onPause();
		Sdk.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "QuickActivity:onResume() start");
		super.onResume();
		Sdk.getInstance().onResume(this);
		Log.d(TAG, "QuickActivity:onResume() end");
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "QuickActivity:onStop()");
		super.onStop();
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult：" + " resultCode" + resultCode);
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
