/*
 * Carries one payment request and starts it when run. It either opens a separate PayTestActivity
 * or, in the current activity, registers a fresh pay notifier and calls Payment.pay. The notifier
 * turns each outcome into a code for QuickHelper.PayCallback, which passes it to the Lua pay
 * callback. The codes are "0" for success, "2" for success under one particular bundle name, and
 * "1" for cancel or failure.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.util.Log;

import com.mangofunuc.Payment;
import com.mangofunuc.Platform;
import com.mangofunuc.entity.GameRoleInfo;
import com.mangofunuc.entity.OrderInfo;
import com.mangofunuc.notifier.PayNotifier;

public class QuickPayStru implements Runnable {
    private static String TAG = "QuickPayStru";
    private AppActivity context;
    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;
    /**
     * The caller here, QuickHelper.pay, passes false.
     */
    private boolean newActivity;

    public QuickPayStru(AppActivity ctx, OrderInfo order, GameRoleInfo role, boolean bNewActivity)
    {
        context = ctx;
        orderInfo = order;
        roleInfo = role;
        newActivity = bNewActivity;
    }

    @Override
    public void run() {
        if(newActivity)
        {
            Intent intent = new Intent(QuickActivity.instance, PayTestActivity.class);
            context.startActivity(intent);
        }
        else
        {
            SameActivity();
        }
    }

    public void SameActivity()
    {
        // The notifier is registered before pay so the result of this payment has a listener.
        SetupNotifyCallback();
        Payment.getInstance().pay(context, orderInfo, roleInfo);
    }

    public void SetupNotifyCallback()
    {
        /**
         * 支付结果回调
         */
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                /**
                 * onSuccess：支付成功
                 */
                Log.d(TAG, "SetupNotifyCallback onSuccess sdkOrderID " + sdkOrderID+ " cpOrderID " + cpOrderID);
                Log.d(TAG, "SetupNotifyCallback BundleToChannel.bundleName " + BundleToChannel.bundleName);
                // Success reports "2" when the bundle name held by BundleToChannel equals this
                // fixed value, and "0" otherwise.
                if(BundleToChannel.bundleName .equals("com.mangofun.jsb.aligames")){
                    Log.d(TAG, "UC Pay SetupNotifyCallback onSuccess sdkOrderID " + sdkOrderID+ " cpOrderID " + cpOrderID);
                    // instance is set only by QuickHelper.initSDK; while it is null, the result is
                    // logged but not delivered.
                    if(QuickHelper.instance != null) {
                        QuickHelper.instance.PayCallback("2", cpOrderID);
                    }
                }else{
                    if(QuickHelper.instance != null) {
                        QuickHelper.instance.PayCallback("0", cpOrderID);
                    }
                }
            }

            @Override
            public void onCancel(String cpOrderID) {
                /**
                 * onCancel：购买取消
                 */
                Log.d(TAG, "SetupNotifyCallback onCancel cpOrderID " + cpOrderID);
                // Cancel and failure share code "1", the same code QuickHelper.pay sends when it
                // cannot parse the request.
                if(QuickHelper.instance != null) {
                    QuickHelper.instance.PayCallback("1", cpOrderID);
                }
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                /**
                 * onFailed：购买失败
                 */
                Log.d(TAG, "SetupNotifyCallback onFailed cpOrderID " + cpOrderID + " message " + message + " trace " + trace);
                if(QuickHelper.instance != null) {
                    QuickHelper.instance.PayCallback("1", cpOrderID);
                }
            }
        });
    }
}
