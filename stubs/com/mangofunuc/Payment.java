// Stand-in for the channel SDK's billing, which can't be had here. It answers unpaid; only a
// test's own call to setPaid makes it answer paid.
package com.mangofunuc;

import android.app.Activity;
import android.util.Log;

import com.mangofunuc.entity.GameRoleInfo;
import com.mangofunuc.entity.OrderInfo;

import java.util.UUID;

public class Payment {

	private static final String TAG = "Payment";
	private static final Payment INSTANCE = new Payment();

	private boolean paid = false;

	public static Payment getInstance() {
		return INSTANCE;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(TAG, "pay " + orderInfo + " for " + roleInfo);
		if (Platform.getInstance().getPayNotifier() == null) {
			return;
		}
		if (paid) {
			Platform.getInstance().getPayNotifier().onSuccess(UUID.randomUUID().toString(), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		} else {
			Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
		}
	}
}
