// Stand-in for the channel SDK's notifier, which can't be had here.
package com.mangofunuc.notifier;

public interface InitNotifier {
	void onSuccess();
	void onFailed(String message, String trace);
}
