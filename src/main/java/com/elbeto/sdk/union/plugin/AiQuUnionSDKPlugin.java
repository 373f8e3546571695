/*
 * Adapts the union SDK's abstract plugin to the channel SDK reached through WsdkManger. It
 * forwards login, logout, payment, exit, role reporting and activity lifecycle calls to that SDK,
 * and turns the channel's callbacks into the base class's notify methods. The six channel
 * listeners are registered once, by whichever of login or onCreate runs first, and they share this
 * plugin's init state, pending login step, exit callback and cached role fields. Login runs as a
 * chain: lazy channel init, then channel login, then a server token check on a worker thread
 * before the game hears of success. Role data cached by onReportRoleInfo fills gaps in later pay
 * requests.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.UserInfo;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AiQuUnionSDKPlugin extends AbsSDKPlugin {
    /**
     * Guards setChannelListener so the listeners are registered only once, whether login or
     * onCreate comes first.
     */
    private boolean isAlreadySetChannelListener;
    /**
     * Set by exit and run only when the channel's exit dialog reports success.
     */
    private OnExitListener mCpExitListener;
    /**
     * Moves from UN_INIT to INIT_ING in initChannelSDK, then to INIT_SUCCESS or INIT_FAIL in
     * mInitListener; INIT_FAIL is not treated specially, so the next login starts init again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    private boolean isIgnoreSwitch;//配置了忽略互换小号时，收到渠道小号切换回调时直接调联运logout
    /**
     * Holds only the latest login step, which mInitListener resumes; a second login during
     * INIT_ING replaces the first one's step rather than queueing both.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    /**
     * These five cache fields are written by onReportRoleInfo, may each hold null, and are read by
     * pay as fallbacks.
     */
    private String mCacheRoleId;
    private String mCacheRoleName;
    private String mCacheRoleLevel;
    private String mCacheServerId;
    private String mCacheServerName;

    public AiQuUnionSDKPlugin(Context applicationContext) {
        super(applicationContext);
    }

    private void initChannelSDK(Activity activity) {
        // The state is set before the channel init call so that a login arriving before the
        // callback sees INIT_ING and does not start a second init.
        mSDKInitState = SDKInitState.INIT_ING;
        WsdkManger.getInstance(activity).init(activity);
    }

    /**
     * Stores the step before branching so the init callbacks can reach it. If init already
     * succeeded, the step runs at once. If init is running, this only logs, because mInitListener
     * will call the stored step when it finishes. Otherwise, whether never started or failed, it
     * starts init.
     */
    private void initChannelSDK(Activity activity, OnEventChainListener onLoginEventChainListener) {
        this.mOnLoginEventChainListener = onLoginEventChainListener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (onLoginEventChainListener != null) {
                onLoginEventChainListener.onExecute(true, "渠道SDK已初始化成功");
            }
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            AbsSDKPlugin.debug("渠道SDK正在初始化，请稍候");
        } else {
            initChannelSDK(activity);
        }
    }

    /**
     * Copies the game's role data into the channel's role object, turning null fields into empty
     * strings and sending blanks for fields the game's RoleInfo does not supply. It returns early
     * on null input or when no current activity exists, since WsdkManger.getInstance is given that
     * activity.
     */
    private void reportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }

        if (getCurrentActivity() == null){
            AbsSDKPlugin.debug("getCurrentActivity() is null,ignore WsdkManger.setRoleInfo");
            return;
        }

        com.sum.wsdk.domain.RoleInfo wsdkRoleInfo = new com.sum.wsdk.domain.RoleInfo();
        wsdkRoleInfo.setServerId(roleInfo.getServerId()!=null?roleInfo.getServerId():"");
        wsdkRoleInfo.setServerName(roleInfo.getServerName()!=null?roleInfo.getServerName():"");
        wsdkRoleInfo.setRoleName(roleInfo.getRoleName()!=null?roleInfo.getRoleName():"");
        wsdkRoleInfo.setRoleId(roleInfo.getRoleId()!=null? roleInfo.getRoleId() :"");
        wsdkRoleInfo.setRoleLevel(roleInfo.getRoleLevel()!=null? roleInfo.getRoleLevel() :"");
        wsdkRoleInfo.setRoleCreateTime("");
        wsdkRoleInfo.setProfession("");
        wsdkRoleInfo.setProfessionId("");
        wsdkRoleInfo.setGameRoleGender("");
        wsdkRoleInfo.setGameRolePower(roleInfo.getRolePower()!=null? roleInfo.getRolePower() :"");
        wsdkRoleInfo.setVipLevel("");
        wsdkRoleInfo.setGameRoleBalance("");
        wsdkRoleInfo.setPartyName("");
        wsdkRoleInfo.setPartyId("");
        wsdkRoleInfo.setPartyRoleName("");
        wsdkRoleInfo.setPartyRoleId("");
        wsdkRoleInfo.setFriendlist("无");

        WsdkManger.getInstance(getCurrentActivity()).setRoleInfo(wsdkRoleInfo);
    }

    /**
     * Must run before channel init or login, or their results would have no listener to reach this
     * plugin.
     */
    private void setChannelListener(Activity activity) {
        WsdkManger.getInstance(activity).setInitLinstener(mInitListener);
        WsdkManger.getInstance(activity).setLoginLinstener(mLoginListener);
        WsdkManger.getInstance(activity).setLoginOutLinstener(mLoginOutListener);
        WsdkManger.getInstance(activity).setSwitchUserLinstener(mSwitchUserListener);
        WsdkManger.getInstance(activity).setPayLinstener(mPayListener);
        WsdkManger.getInstance(activity).setExitLinstener(mExitListener);
    }

    /**
     * Records the init outcome and passes it to the pending login step, which then either opens
     * the channel login or reports the failure.
     */
    private final WsdkManger.InitLinstener mInitListener = new WsdkManger.InitLinstener() {
        /**
         * 初始化失败回调，进行失败后的逻辑处理
         */
        @Override
        public void onFailed() {
            AbsSDKPlugin.debug("WsdkManger.init->onFailed");
            mSDKInitState = SDKInitState.INIT_FAIL;
            if(mOnLoginEventChainListener != null){
                mOnLoginEventChainListener.onExecute(false,"渠道SDK初始化失败");
            }
        }

        /**
         * 初始化成功回调，进行初始化成功后的进入游戏流程
         */
        @Override
        public void onSuccess() {
            AbsSDKPlugin.debug("WsdkManger.init->onSuccess");
            mSDKInitState = SDKInitState.INIT_SUCCESS;
            if(mOnLoginEventChainListener != null){
                mOnLoginEventChainListener.onExecute(true,"渠道SDK初始化成功");
            }
        }
    };

    /**
     * Channel success alone is not a login for the game: onSuccess only hands the username, token
     * and login time to tokenCheck, and the game is notified after the server check. An empty
     * failure message is replaced with a generic one.
     */
    private final WsdkManger.LoginLinstener mLoginListener = new WsdkManger.LoginLinstener() {
        /**
         * 登录注册无效回调
         */
        @Override
        public void onFailed(String message) {
            AbsSDKPlugin.debug("WsdkManger.login->onFailed->message:" + message);
            AbsSDKPlugin.notifyLoginFailed(TextUtils.isEmpty(message)?"登录失败。":message);
        }

        /**
         * 登录注册成功回调
         *
         * @param userInfo
         */
        @Override
        public void onSuccess(UserInfo userInfo) {
            final String username = userInfo.getUsername();
            final String token = userInfo.getToken();
            final String loginTime = userInfo.getLogin_time();
            AbsSDKPlugin.debug("WsdkManger.login->onSuccess->username:" + username + ",loginTime:"+loginTime);
            tokenCheck(username, token, loginTime);
        }
    };

    /**
     * On success the game's logout listener gets a null bundle; a failure is only logged.
     */
    private final WsdkManger.LoginOutLinstener mLoginOutListener = new WsdkManger.LoginOutLinstener() {
        @Override
        public void onFailed() {
            AbsSDKPlugin.debug("WsdkManger.LoginOut->onFailed");
        }

        @Override
        public void onSuccess() {
            if (AbsSDKPlugin.getOnSdkLogoutListener() != null) {
                AbsSDKPlugin.debug("WsdkManger.LoginOut->onSuccess->通知游戏登出");
                AbsSDKPlugin.getOnSdkLogoutListener().onLogout(null);
            }else {
                AbsSDKPlugin.debug("WsdkManger.LoginOut->onSuccess->getOnSdkLogoutListener() is null");
            }
        }
    };

    /**
     * Handles an account switch made inside the channel's own UI.
     */
    private final WsdkManger.SwitchUserLinstener mSwitchUserListener = new WsdkManger.SwitchUserLinstener() {
        @Override
        public void onFailed() {
            AbsSDKPlugin.debug("渠道SDK切换账号失败");
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            final String username = userInfo.getUsername();
            final String token = userInfo.getToken();
            final String loginTime = userInfo.getLogin_time();
            AbsSDKPlugin.debug("渠道SDK切换账号成功->username:" + username + ",loginTime:"+loginTime);
            // Three outcomes. With no in-game switch listener, or with ignoreSwitch configured,
            // the union logout runs. Otherwise the new token is verified and the new user goes to
            // the game's switch listener.
            if(getOnTrumpetSwitchListener() != null) {
                if(isIgnoreSwitch){
                    AbsSDKPlugin.debug("配置了忽略切换账号，调用聚合logout");
                    JzUnionSDK.logout(getCurrentActivity());
                }else{
                    AbsSDKPlugin.debug("游戏设置了应用内切换小号监听，开始token验证");
                    tokenCheckAfterSwitch(username,token,loginTime);
                }
            }else{
                AbsSDKPlugin.debug("游戏未设置应用内切换小号监听，调用聚合logout");
                JzUnionSDK.logout(getCurrentActivity());
            }
        }
    };

    /**
     * Maps the three channel pay results onto the base class's notify calls; cpOrderId is only
     * logged, and a failure always reports the same fixed message.
     */
    private final WsdkManger.PayLinstener mPayListener = new WsdkManger.PayLinstener() {

        @Override
        public void onSuccess(String cpOrderId) {
            // 渠道支付成功
            AbsSDKPlugin.debug("WsdkManger.pay->onSuccess->cpOrderId:" + cpOrderId);
            AbsSDKPlugin.notifyPaySuccess();
        }

        @Override
        public void onFailed(String cpOrderId) {
            // 渠道支付失败
            AbsSDKPlugin.debug("WsdkManger.pay->onFailed->cpOrderId:" + cpOrderId);
            AbsSDKPlugin.notifyPayFailed("支付失败。");
        }

        @Override
        public void onCancel(String cpOrderId) {
            // 渠道支付取消了
            AbsSDKPlugin.debug("WsdkManger.pay->onCancel->cpOrderId:" + cpOrderId);
            AbsSDKPlugin.notifyPayCancel();
        }
    };

    /**
     * On success the game's exit callback runs first, then every activity is finished and the
     * process killed, so nothing placed after these calls will run. A failure is only logged.
     */
    private final WsdkManger.ExitLinstener mExitListener = new WsdkManger.ExitLinstener() {

        @Override
        public void onSuccess() {
            AbsSDKPlugin.debug("WsdkManger.showExitDialod->onSuccess");
            if (mCpExitListener != null) {
                mCpExitListener.onSdkExit();
            }
            AbsSDKPlugin.finishAllActivity();
            AbsSDKPlugin.killProcess();
        }

        @Override
        public void onFailed() {
            AbsSDKPlugin.debug("WsdkManger.showExitDialod->onFailed");
        }
    };

    /**
     * Verifies the channel token on a new thread, so the listener callback returns at once. The
     * user is stored with setCurrentUser before notifyLoginSuccess, so code run by that
     * notification already sees the current user. A null response or any exception ends in a
     * generic login failure.
     */
    private void tokenCheck(final String username, final String token, final String loginTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hashtable rejects null values, so a null username, token or login time from
                    // the channel throws NullPointerException here and is reported as a failed
                    // login by the catch below.
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("username", username);
                    params.put("token", token);
                    params.put("logintime", loginTime);
                    AbsSDKPlugin.TokenVerifyResponse tokenVerifyResponse = tokenVerify(getCurrentActivity(), "", params);
                    if (tokenVerifyResponse != null) {
                        if (tokenVerifyResponse.isSuccess()) {
                            com.elbeto.sdk.union.bridge.UserInfo userInfo = AbsSDKPlugin.createUsdkUserInfo(tokenVerifyResponse);
                            setCurrentUser(userInfo);
                            AbsSDKPlugin.notifyLoginSuccess(userInfo);
                        } else {
                            AbsSDKPlugin.notifyLoginFailed(tokenVerifyResponse.getRespMsg());
                        }
                    } else {
                        AbsSDKPlugin.notifyLoginFailed("登录失败.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AbsSDKPlugin.notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    /**
     * Follows the same verification as tokenCheck, but a success goes to the game's switch
     * listener instead of the login notification. Every failure, whether rejected, null or thrown,
     * posts a union logout to the UI thread.
     */
    private void tokenCheckAfterSwitch(final String username, final String token, final String loginTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("username", username);
                    params.put("token", token);
                    params.put("logintime", loginTime);
                    final TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), "", params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            com.elbeto.sdk.union.bridge.UserInfo userInfo = AbsSDKPlugin.createUsdkUserInfo(resp);
                            setCurrentUser(userInfo);
                            AbsSDKPlugin.debug("切换账号token验证成功->userId:"+userInfo.getUserId());
                            // The game reads the new account from the key_user_id and key_token
                            // entries of this bundle.
                            Bundle bundle = new Bundle();
                            bundle.putString("key_user_id", userInfo.getUserId());
                            bundle.putString("key_token", userInfo.getToken());
                            AbsSDKPlugin.debug("通知cp触发游戏内切换小号");
                            // This listener is called on the worker thread, not the UI thread.
                            getOnTrumpetSwitchListener().onTrumpetSwitch(bundle);
                        } else {
                            // The logout is posted to the UI thread, while the verification itself
                            // stays on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AbsSDKPlugin.debug("切换账号token验证失败->" + resp.getRespMsg()+"->调用聚合logout");
                                    JzUnionSDK.logout(getCurrentActivity());
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AbsSDKPlugin.debug("切换账号token验证失败->调用聚合logout");
                                JzUnionSDK.logout(getCurrentActivity());
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AbsSDKPlugin.debug("切换账号token验证失败->catch->" + e.getMessage()+"->调用聚合logout");
                            JzUnionSDK.logout(getCurrentActivity());
                        }
                    });
                }
            }
        }).start();
    }


    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        // The listener is stored before the dialog opens, because mExitListener may call it at any
        // later time. The boolean that showExitDialod returns is only logged.
        this.mCpExitListener = onExitListener;
        AbsSDKPlugin.debug("退出->the result of showExitDialod is "+ WsdkManger.getInstance(activity).showExitDialod(activity));
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AbsSDKPlugin.debug("onActivityResult");
        WsdkManger.getInstance(activity).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed(Activity activity) {
        AbsSDKPlugin.debug("onBackPressed");
    }

    @Override
    public void login(final Activity activity) {
        AbsSDKPlugin.debug("login");

        if (!isAlreadySetChannelListener) {
            isAlreadySetChannelListener = true;
            AbsSDKPlugin.debug("WanCmsSDKPlugin.login->设置渠道SDK相关回调");
            setChannelListener(activity);
        }

        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean result, String msg) {
                if (result) {
                    WsdkManger.getInstance(activity).login(activity);
                } else {
                    notifyLoginFailed(msg);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        AbsSDKPlugin.debug("logout");
        WsdkManger.getInstance(activity).LoginOut(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {
        AbsSDKPlugin.debug("onApplicationCreate");
        if (MainProcessUtil.isMainProcess(application)) {
            String sdkParams = getSDKParams();
            if (!TextUtils.isEmpty(sdkParams)) {
                try {
                    JSONObject object = new JSONObject(sdkParams);
                    isIgnoreSwitch = object.optBoolean("ignoreSwitch");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        AbsSDKPlugin.debug("onCreate");
        if (!isAlreadySetChannelListener) {
            isAlreadySetChannelListener = true;
            AbsSDKPlugin.debug("Activity.onCreate->设置渠道SDK相关回调");
            setChannelListener(activity);
        }
        WsdkManger.getInstance(activity).onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        AbsSDKPlugin.debug("onDestroy");
        WsdkManger.getInstance(activity).onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        AbsSDKPlugin.debug("onNewIntent");
        WsdkManger.getInstance(activity).onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        AbsSDKPlugin.debug("onPause");
        WsdkManger.getInstance(activity).onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        AbsSDKPlugin.debug("onRequestPermissionsResult");
    }

    @Override
    public void onRestart(Activity activity) {
        AbsSDKPlugin.debug("onRestart");
        WsdkManger.getInstance(activity).onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AbsSDKPlugin.debug("onResume");
        WsdkManger.getInstance(activity).onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        AbsSDKPlugin.debug("onStart");
        WsdkManger.getInstance(activity).onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        AbsSDKPlugin.debug("onStop");
        WsdkManger.getInstance(activity).onStop(activity);
    }

    @Override
    public void onUSDKInit() {
        AbsSDKPlugin.debug("onUSDKInit");
    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo) {
        AbsSDKPlugin.debug("pay");
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(serverPayData);
            // optString gives an empty string for a missing key. An empty or non-numeric money
            // value makes parseDouble throw NumberFormatException, which the catch turns into a
            // pay failure; "6.00" becomes 6.0.
            String productPrice = jsonObject.optString("money");
            String orderId = jsonObject.optString("attach");
            String extrasParams = jsonObject.optString("extrasParams");
            String roleId;
            // Each role and server field follows one rule: the cached value is used only when the
            // game's value is empty and the cache is not. Otherwise the game's value is used, with
            // the default applied only for null. For example, a roleId of "" with a null cache
            // sends "", while a null roleId with cache "1001" sends "1001".
            if (TextUtils.isEmpty(payInfo.getRoleId())&&!TextUtils.isEmpty(mCacheRoleId)){
                AbsSDKPlugin.debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            }else{
                roleId= payInfo.getRoleId()!=null?payInfo.getRoleId():"1";
            }
            String roleName;
            if (TextUtils.isEmpty(payInfo.getRoleName())&&!TextUtils.isEmpty(mCacheRoleName)){
                AbsSDKPlugin.debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            }else{
                roleName= payInfo.getRoleName()!=null?payInfo.getRoleName():"rolename";
            }
            String roleLevel;
            if (TextUtils.isEmpty(payInfo.getRoleLevel())&&!TextUtils.isEmpty(mCacheRoleLevel)){
                AbsSDKPlugin.debug("CP支付传的角色等级为空，用缓存的角色等级代替");
                roleLevel = mCacheRoleLevel;
            }else{
                roleLevel= payInfo.getRoleLevel()!=null?payInfo.getRoleLevel():"1";
            }
            String serverId;
            if (TextUtils.isEmpty(payInfo.getServerId())&&!TextUtils.isEmpty(mCacheServerId)){
                AbsSDKPlugin.debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            }else{
                serverId= payInfo.getServerId()!=null?payInfo.getServerId():"";
            }
            String serverName;
            if (TextUtils.isEmpty(payInfo.getServerName())&&!TextUtils.isEmpty(mCacheServerName)){
                AbsSDKPlugin.debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            }else{
                serverName= payInfo.getServerName() !=null?payInfo.getServerName():"";
            }

            // An empty product id becomes "1". An empty product name becomes the generic top-up
            // label, which is also used as the goods description.
            String productId = TextUtils.isEmpty(payInfo.getProductId()) ? "1" : payInfo.getProductId();
            String productName = TextUtils.isEmpty(payInfo.getProductName()) ? "游戏充值" : payInfo.getProductName();
            AbsSDKPlugin.debug("传给渠道的productName = "+productName);

            PayInfor wsdkPayInfo = new PayInfor();
            wsdkPayInfo.setAmount(Double.parseDouble(productPrice));
            wsdkPayInfo.setServerId(serverId);
            wsdkPayInfo.setRoleId(roleId);
            wsdkPayInfo.setGoodsID(productId);
            wsdkPayInfo.setGoodsName(productName);
            wsdkPayInfo.setCpOrderID(orderId);
            wsdkPayInfo.setCount(1);
            wsdkPayInfo.setGoodsdesc(productName);
            wsdkPayInfo.setExtrasParams(extrasParams);
            wsdkPayInfo.setServerName(serverName);
            wsdkPayInfo.setRoleName(roleName);
            wsdkPayInfo.setUserLevel(roleLevel);
            wsdkPayInfo.setVipLevel("");
            wsdkPayInfo.setGameRoleBalance("");
            wsdkPayInfo.setPartyName("");

            WsdkManger.getInstance(activity).pay(activity, wsdkPayInfo);
        } catch (Exception e) {
            e.printStackTrace();
            AbsSDKPlugin.debug("pay->catch->"+e.getMessage());
            notifyPayFailed(TextUtils.isEmpty(e.getMessage())?"支付失败.":e.getMessage());
        }
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            AbsSDKPlugin.debug("AiQuUnionSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            mCacheRoleLevel = roleInfo.getRoleLevel();
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            AbsSDKPlugin.debug("缓存角色信息->cacheRoleId="+mCacheRoleId+",cacheRoleName="+mCacheRoleName+",cacheRoleLevel="+mCacheRoleLevel+",cacheServerId="+mCacheServerId+",cacheServerName="+mCacheServerName);
        } else {
            AbsSDKPlugin.debug("AiQuUnionSDKPlugin.onReportRoleInfo->null");
        }
        reportRoleInfo(roleInfo);
    }

    /**
     * States of the lazy channel init, kept in mInitSDKState and read by initChannelSDK to choose
     * between continuing, waiting or starting init.
     */
    public enum SDKInitState {
        UN_INIT,
        INIT_ING,
        INIT_SUCCESS,
        INIT_FAIL
    }
}
