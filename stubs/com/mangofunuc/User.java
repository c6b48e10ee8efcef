// Stand-in for the channel SDK's sign-in, which can't be had here. Each login signs in a new local
// user with its own uid and token.
package com.mangofunuc;

import android.app.Activity;
import android.util.Log;

import com.mangofunuc.entity.GameRoleInfo;
import com.mangofunuc.entity.UserInfo;

import java.util.UUID;

public class User {

	private static final String TAG = "User";
	private static final User INSTANCE = new User();

	private int logins = 0;

	public static User getInstance() {
		return INSTANCE;
	}

	public void login(Activity activity) {
		if (Platform.getInstance().getLoginNotifier() != null) {
			logins++;
			Platform.getInstance().getLoginNotifier().onSuccess(new UserInfo(String.valueOf(10000 + logins), UUID.randomUUID().toString()));
		}
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		Log.d(TAG, "setGameRoleInfo new " + isCreateRole + ": " + roleInfo);
	}
}
