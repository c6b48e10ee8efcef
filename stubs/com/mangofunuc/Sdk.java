// Stand-in for the channel SDK's entry point, which can't be had here. Init and exit answer
// through their notifiers; each lifecycle event is logged.
package com.mangofunuc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {

	private static final String TAG = "Sdk";
	private static final Sdk INSTANCE = new Sdk();

	public static Sdk getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String productCode, String productKey) {
		Log.d(TAG, "init " + productCode);
		if (Platform.getInstance().getInitNotifier() != null) {
			Platform.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }
	public void onStart(Activity activity) { Log.d(TAG, "onStart"); }
	public void onRestart(Activity activity) { Log.d(TAG, "onRestart"); }
	public void onPause(Activity activity) { Log.d(TAG, "onPause"); }
	public void onResume(Activity activity) { Log.d(TAG, "onResume"); }
	public void onStop(Activity activity) { Log.d(TAG, "onStop"); }
	public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }
	public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent"); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	/** The stand-in has no exit dialog of its own. */
	public boolean isSDKShowExitDialog() {
		return false;
	}

	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		if (Platform.getInstance().getExitNotifier() != null) {
			Platform.getInstance().getExitNotifier().onSuccess();
		}
	}
}
