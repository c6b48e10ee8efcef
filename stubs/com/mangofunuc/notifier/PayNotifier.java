// Stand-in for the channel SDK's notifier, which can't be had here.
package com.mangofunuc.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
	void onCancel(String cpOrderID);
	void onFailed(String cpOrderID, String message, String trace);
}
