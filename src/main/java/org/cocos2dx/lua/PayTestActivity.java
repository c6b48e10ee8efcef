package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by QuickPayStru on its new-activity path: pays the order that QuickHelper.pay stored,
 * the same way as the same-activity path, then finishes.
 */
public class PayTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new QuickPayStru(AppActivity.instance, QuickHelper.orderInfo, QuickHelper.roleInfo, false).SameActivity();
		finish();
	}
}
