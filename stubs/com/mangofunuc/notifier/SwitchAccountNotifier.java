// Stand-in for the channel SDK's notifier, which can't be had here.
package com.mangofunuc.notifier;

import com.mangofunuc.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);
	void onCancel();
	void onFailed(String message, String trace);
}
