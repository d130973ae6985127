/*
 * Wraps the XG push client for MainActivity: it registers the device under an account and sets or
 * deletes tags, each posted to the UI thread of Unity's current activity. State is static, so the
 * activity from the latest constructor call is the one every method passes to XGPushManager.
 * setNewIntent and the start and stop hooks forward activity events, and the click handler only
 * checks for the open-activity action type.
 */
package com.raldalix.p1767.dns_third;

import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

public class XgPush {

    /**
     * The action type the click handler compares against for opening an activity.
     */
    private final static int XG_CLICK_ACTION_OPENACTIVITY = 2;

    private static MainActivity mActivity = null;
    private static XgPush m_XgPush = null;

    private static String  mAccount = "";

    public static XgPush getInstance(MainActivity context){
        // Creates a new helper on each call rather than reusing m_XgPush, and the constructor
        // overwrites the shared activity.
        m_XgPush = new XgPush(context);
        return m_XgPush;
    }

    public XgPush(MainActivity context){
        mActivity = context;
    }

    public void RegisterXgPush(String account){
        //注册推送服务
        mAccount = account;
        // The runnable reads the static mAccount when it runs, not the argument, so the account
        // stored by the latest call is the one registered.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                //注册设备的账号
                XGPushManager.registerPush(mActivity, mAccount, new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "注册成功，设备token为：" + data+"，账号："+mAccount);
                    }

                    // 注册失败服务器错误码
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
            }
        });
    }
    public void XgSetTag(final String tag){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                XGPushManager.setTag(mActivity, tag);
            }
        });
    }
    public void XgDeleteTag(final String tag){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                XGPushManager.deleteTag(mActivity, tag);
            }
        });
    }

    public void setNewIntent(Intent intent){
        mActivity.setIntent(intent); // 必须加上，不然 onNewIntent获取不到最新的 intent。
    }
    public void XgActivityStarted(){
        XGPushManager.onActivityStarted(mActivity);
    }
    public void XgActivityStoped(){
        XGPushManager.onActivityStoped(mActivity);
    }
    public void XgNotificationClickedResult(XGPushClickedResult message){
        if(mActivity != null && message != null && message.getActionType() != 0L && message.getActionType() == XG_CLICK_ACTION_OPENACTIVITY){
            //点击打开activity
        }
    }
}
