// Stand-in for the channel SDK's platform, which can't be had here. It keeps each notifier it is
// handed; the SDK's own menu, which fires logout and account switch, is not rebuilt, so those
// notifiers are fired from outside through the getters.
package com.mangofunuc;

import com.mangofunuc.notifier.ExitNotifier;
import com.mangofunuc.notifier.InitNotifier;
import com.mangofunuc.notifier.LoginNotifier;
import com.mangofunuc.notifier.LogoutNotifier;
import com.mangofunuc.notifier.PayNotifier;
import com.mangofunuc.notifier.SwitchAccountNotifier;

public class Platform {

	private static final Platform INSTANCE = new Platform();

	private InitNotifier initNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private ExitNotifier exitNotifier;
	private PayNotifier payNotifier;

	public static Platform getInstance() {
		return INSTANCE;
	}

	public void setInitNotifier(InitNotifier notifier) { initNotifier = notifier; }
	public void setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; }
	public void setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; }
	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; }
	public void setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; }
	public void setPayNotifier(PayNotifier notifier) { payNotifier = notifier; }

	public InitNotifier getInitNotifier() { return initNotifier; }
	public LoginNotifier getLoginNotifier() { return loginNotifier; }
	public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
	public SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }
	public ExitNotifier getExitNotifier() { return exitNotifier; }
	public PayNotifier getPayNotifier() { return payNotifier; }

	/** The stand-in has no exit dialog of its own. */
	public boolean isShowExitDialog() {
		return false;
	}
}
