/*
 * Connects Lua calls with the platform SDK through static state, so initSDK must run first. It
 * stores the context and itself as instance. When four permissions are granted it registers the
 * notifiers and initializes the SDK; otherwise it requests them. It also creates the handler that
 * pay uses. Lua function ids kept in static fields are answered by the notifiers and by
 * PayCallback through resultBackToLua, which calls Lua on the GL thread and then releases the id.
 * pay turns a JSON string into order and role data and schedules a QuickPayStru; onEnterGame
 * reports role data to the SDK.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.mangofunuc.Extend;
import com.mangofunuc.Platform;
import com.mangofunuc.Sdk;
import com.mangofunuc.User;
import com.mangofunuc.entity.GameRoleInfo;
import com.mangofunuc.entity.OrderInfo;
import com.mangofunuc.entity.UserInfo;
import com.mangofunuc.notifier.ExitNotifier;
import com.mangofunuc.notifier.InitNotifier;
import com.mangofunuc.notifier.LoginNotifier;
import com.mangofunuc.notifier.LogoutNotifier;
import com.mangofunuc.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class QuickHelper {

	/**
	 * Set by initSDK; QuickPayStru and PayCallback reach the helper through it, so it is null
	 * until initSDK has run.
	 */
	public static QuickHelper instance;
	public static OrderInfo orderInfo;
	public static GameRoleInfo roleInfo;

	private static String Tag = "QuickHelper";
	/**
	 * Both codes get the same handling in mMainHandler: the QuickPayStru in the message runs 100
	 * ms later.
	 */
	public static int Event_PaySuccess = 1000;
	public static int Event_PayFailed = 1001;
	/**
	 * Latest result code from PayCallback; the deferred runnable reads it when it runs, so a later
	 * call overwrites what an earlier one sends.
	 */
	public static String PayResult = "";

	/**
	 * A value of 0 means no Lua callback, and resultBackToLua skips it.
	 */
	private static int m_loginSuccesFunctionId = 0;
	private static int m_loginFailedFunctionId = 0;
	private static int m_changefunctionId = 0;
	private static int m_payFunctionId = 0;
	private static String m_orderid = "";
	/**
	 * Cast to AppActivity wherever it is used, so the context passed to initSDK has to be one.
	 */
	private static Context s_context = null;
	private static String uid = "";
	private static String token = "";
	private static int channelType = 0;
	/**
	 * Created at the end of initSDK; pay sends through it, so pay requires initSDK to have run.
	 */
	private Handler mMainHandler = null;


	@SuppressLint("HandlerLeak")
	public void initSDK(Context pContext){
		s_context = pContext;
		instance = this;
		try {
			// All four permissions must be granted; if any one is missing, all four are requested
			// with code 1 and the SDK is not initialized in this call.
			if(ContextCompat.checkSelfPermission(s_context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
					&&ContextCompat.checkSelfPermission(s_context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
					&&ContextCompat.checkSelfPermission(s_context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&&ContextCompat.checkSelfPermission(s_context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Log.d(Tag,"initSDK init quick sdk");
				// The notifiers are registered before init so they are already in place when the
				// SDK starts reporting.
				initQkNotifiers();
				Sdk.getInstance().init((AppActivity) s_context, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
				channelType = Extend.getInstance().getChannelType();


			}else{
				Log.d(Tag,"initSDK a");
				ActivityCompat.requestPermissions(((AppActivity) s_context),new String[]{
						Manifest.permission.ACCESS_WIFI_STATE,
						Manifest.permission.ACCESS_NETWORK_STATE,
						Manifest.permission.READ_PHONE_STATE ,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 1);
			}
		} catch (Exception e) {
			// If the checks throw, only two permissions are requested.
			Log.d(Tag,"initSDK c");
			ActivityCompat.requestPermissions(((AppActivity) s_context),
					new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,

					}, 1);
		}

		// A handler built this way binds to the looper of the thread calling initSDK, and the
		// callers here are activity callbacks; each call replaces the previous handler.
		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if(msg.what == Event_PaySuccess){
					// A second handler on the same thread runs the payment 100 ms after the
					// message is handled.
					new Handler().postDelayed((QuickPayStru)msg.obj,100);
				}
				if(msg.what == Event_PayFailed){
					new Handler().postDelayed((QuickPayStru)msg.obj,100);
				}
			}
		};
	}

	/**
	 * Only the first result decides; when it is granted, this does the same setup as the granted
	 * path of initSDK.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// an interrupted request delivers an empty result array
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initQkNotifiers();
			Sdk.getInstance().init((AppActivity) s_context, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
			channelType = Extend.getInstance().getChannelType();
		} else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale((AppActivity) s_context, permissions[0])) {
			// A denial asks again for the two permissions only, unless it was for good.
			ActivityCompat.requestPermissions(((AppActivity) s_context),
					new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
					}, 1);
		}
	}

	/**
	 * Registers five notifiers on Platform. Login success sends the uid and channel type, and
	 * cancel or failure sends "0" to the failed id. Logout sends "0" and a switch sends "1" to the
	 * change id. A successful exit ends the process.
	 */
	public void initQkNotifiers(){
		//初始化接口
		Platform.getInstance().setInitNotifier(new InitNotifier() {
			//初始化成功回调
			@Override
			public void onSuccess() {
			}
			//初始化失败的回调
			@Override
			public void onFailed(String message, String trace) {
			}
		});
		//登录接口
		Platform.getInstance().setLoginNotifier(new LoginNotifier() {
			//登录成功回调
			@Override
			public void onSuccess(UserInfo userInfo) {
				Log.d(Tag, "game login: onSuccess");
				try {
					token = userInfo.getToken();
					uid = userInfo.getUID();
					Toast.makeText(s_context, "登录成功", Toast.LENGTH_LONG).show();

					// Example: uid "1024" with channel type 7 sends "1024-7" to the success id; an
					// exception here is printed and Lua gets nothing.
					resultBackToLua(m_loginSuccesFunctionId, uid+ "-"+channelType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//登录取消回调
			@Override
			public void onCancel() {
				Log.d(Tag, "game login: onCancel");
				// Cancel and failure both report "0" to the failed id, which is then released.
				resultBackToLua(m_loginFailedFunctionId, "0");
			}
			//登录失败回调
			@Override
			public void onFailed(String message, String trace) {
				Log.d(Tag, "game login: onFailed " +  message + " trace " + trace);
				resultBackToLua(m_loginFailedFunctionId, "0");
			}
		});
		//注销接口
		Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
			//注销成功回调
			@Override
			public void onSuccess() {
				Log.d(Tag, "setLogoutNotifier a");
				resultBackToLua(m_changefunctionId, "0");
			}
			//注销失败回调
			@Override
			public void onFailed(String message, String trace) {
				Log.d(Tag, "setLogoutNotifier " +  message + " trace " + trace);
			}
		});
		//账号切换接口
		Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			//账号切换成功回调
			@Override
			public void onSuccess(UserInfo userInfo) {
				Log.d(Tag, "setSwitchAccountNotifier a");
				AppActivity.instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Called directly instead of through resultBackToLua, so the change id is
						// not released and stays usable for later switches.
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_changefunctionId, "1");
					}
				});
			}
			//切换账号取消回调
			@Override
			public void onCancel() {
				Log.d(Tag, "setSwitchAccountNotifier b");
			}
			//切换账号失败
			@Override
			public void onFailed(String message,String trace) {
				Log.d(Tag, "setSwitchAccountNotifier c");
			}
		});
		//退出接口
		Platform.getInstance().setExitNotifier(new ExitNotifier() {
			//退出成功回调，结束进程
			@Override
			public void onSuccess() {
				Log.d(Tag, "setExitNotifier a");
				// Posted 100 ms ahead on the looper of the thread delivering the exit callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}, 100);
			}
			//退出失败回调
			@Override
			public void onFailed(String message, String trace) {
			}
		});
	}
	public void setLoginCallBack(int succfunctionId, int failedfunctionId, int changefunctionId)
	{
		m_loginSuccesFunctionId = succfunctionId;
		m_loginFailedFunctionId = failedfunctionId;
		m_changefunctionId = changefunctionId;
	}
	/**
	 * User.login is posted to the UI thread whatever thread calls login.
	 */
	public void login()
	{
		Log.d(Tag, "game login: begin");
		((AppActivity)s_context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(Tag, "game login: begin run");
				User.getInstance().login((AppActivity)s_context);
			}
		});
	}

	/**
	 * Expects a JSON object with an integer-compatible "price" and string values for the other
	 * nine keys. A missing key or a non-string value throws, and the catch answers with "1".
	 * Example: "goodsid": 42 given as a number fails the String cast.
	 */
	public void pay(String data, int functionId)
	{
		Log.d(Tag, "game pay" + data);
		m_payFunctionId = functionId;
		try {
			JSONObject params = new JSONObject(data);
			int  price = params.getInt("price");
			String  _goodsid = (String) params.get("goodsid");
			String _name = (String) params.get("name");
			String _plyerid = (String) params.get("plyerid");
			String _plyername = (String) params.get("plyername");
			String _plyerlvl = (String) params.get("plyerlvl");
			String _plyervip = (String) params.get("plyervip");
			String _serverid = (String) params.get("serverid");
			String _orderid = (String) params.get("orderid");
			String _diamond = (String) params.get("diamond");
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(_serverid);
			roleInfo.setServerName("服务器" + _serverid);
			roleInfo.setGameRoleName(_plyername);
			roleInfo.setGameRoleID(_plyerid);
			roleInfo.setGameUserLevel(_plyerlvl);
			roleInfo.setVipLevel(_plyervip);
			roleInfo.setGameBalance(_diamond);
			roleInfo.setPartyName("xx联盟");

			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setGoodsID(_goodsid); // 商品ID
			orderInfo.setGoodsName(_name); // 商品名称
			orderInfo.setCpOrderID(_orderid); // 订单号
			// One item, so the total amount equals the unit price; the game's order id also goes
			// in as the extras parameter.
			orderInfo.setCount(1); // 商品数量
			orderInfo.setAmount(price); // 订单总金额
			orderInfo.setPrice(price); // 商品单价
			orderInfo.setExtrasParams(_orderid); // 自定义参数
			QuickHelper.orderInfo = orderInfo;
			QuickHelper.roleInfo = roleInfo;
			// false selects payment inside the current activity rather than a separate one.
			QuickPayStru stru = new QuickPayStru((AppActivity)s_context, orderInfo, roleInfo, false);
			Message message = new Message();
			message.obj = stru;
			message.what = Event_PaySuccess;
			// The message only schedules the payment; the actual outcome reaches Lua later through
			// PayCallback.
			mMainHandler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			// "1" is the same code the payment notifier sends for cancel and failure.
			resultBackToLua(m_payFunctionId, "1");
		}
	}

	public void returnToLua(String info){
		resultBackToLua(m_payFunctionId, info);
	}

	/**
	 * Every key is required; a missing key or a non-numeric userLv throws, is printed, and nothing
	 * reaches the SDK or Lua.
	 */
	public void onEnterGame(String data)
	{
		try {
			JSONObject mJson = new JSONObject(data);
			String userId = mJson.getString("userId");
			String serverId = mJson.getString("serverId");
			String userLv = mJson.getString("userLv");
			String extraInfo = mJson.getString("extraInfo");
			String serverName = mJson.getString("serverName");
			String roleName = mJson.getString("roleName");
			String vipLevel = mJson.getString("vipLevel");
			String factionName = mJson.getString("factionName");
			int senceType = mJson.getInt("senceType");
			String role_id = mJson.getString("role_id");
			String diamondLeft = mJson.getString("diamondLeft");
			long times = mJson.getLong("times");
			String createTime = "";
			// A creation time of 0 is replaced by the current epoch milliseconds; both are sent as
			// decimal strings.
			if(times != 0){
				createTime = String.valueOf(times);
			} else {
				createTime = String.valueOf(System.currentTimeMillis());
			}
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(serverId);
			roleInfo.setServerName(serverName);
			roleInfo.setGameRoleName(roleName);
			roleInfo.setGameRoleID(userId);
			roleInfo.setGameBalance(diamondLeft);
			roleInfo.setVipLevel(vipLevel);
			roleInfo.setGameUserLevel(userLv);
			roleInfo.setPartyName(factionName);
			roleInfo.setRoleCreateTime(createTime);
			roleInfo.setPartyId("1");
			roleInfo.setGameRoleGender("男");
			roleInfo.setGameRolePower("1");
			roleInfo.setPartyRoleId("11");
			roleInfo.setPartyRoleName("1");
			roleInfo.setProfessionId("1");
			roleInfo.setProfession("默认");
			roleInfo.setFriendlist("无");
			if(userLv != null && (!userLv.trim().equals(""))) {
				// throws if the level is not numeric
				Integer.parseInt(userLv);
				// Example: userLv "12" with senceType 2 sends the role with true, and 4 sends it
				// with false; any other scene type sends nothing.
				if(senceType == 2) {//new role
					User.getInstance().setGameRoleInfo((AppActivity)s_context, roleInfo, true);
				} else if(senceType == 4) {
					User.getInstance().setGameRoleInfo((AppActivity)s_context, roleInfo, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On the UI thread, lets the SDK run its own exit dialog when it has one; otherwise a confirm
	 * dialog asks first, and cancel just closes it. A successful exit reaches the exit notifier,
	 * which ends the process.
	 */
	public void DialogExit(final Activity activity) {
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Sdk.getInstance().isSDKShowExitDialog()) {
					Sdk.getInstance().exit(activity);
				} else {
					new AlertDialog.Builder(activity).setTitle("退出")
							.setMessage("是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Sdk.getInstance().exit(activity);
								}
							})
							.setNegativeButton("取消", null)
							.show();
				}
			}
		});

	}
	public void exit()
	{
		Log.d(Tag, "exit");
		Sdk.getInstance().exit((AppActivity)s_context);
	}
	public int isShowExitDialog()
	{
		Log.d(Tag, "isShowExitDialog");
		// Returns 1 or 0 instead of a boolean for the Lua side.
		return (Platform.getInstance().isShowExitDialog() ? 1 : 0);
	}

	/**
	 * Each id answers once, because the function is released right after the Lua call on the GL
	 * thread; id 0 is skipped.
	 */
	public void resultBackToLua(final int functionId, final String result)
	{
		if(functionId!=0) {
			AppActivity.instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, result);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
				}
			});
		}
	}

	/**
	 * Off the main thread, the result goes to Lua through the UI thread at once; on the main
	 * thread it is posted 500 ms later. Either way the runnable reads PayResult when it runs.
	 */
	public void PayCallback(String Result, String OrderId){
		PayResult = Result;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			AppActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					QuickHelper.instance.returnToLua(PayResult);
				}
			});
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					QuickHelper.instance.returnToLua(PayResult);
				}
			}, 500);
		}
	}

}
