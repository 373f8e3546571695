/*
 * Defines the base that a channel plugin extends: one abstract method for each call that
 * JzUnionSDK forwards, plus shared helpers. JzUnionSDK builds the subclass by reflection through
 * its Context constructor. It then calls setSDKParams and setVerifyUrl before onApplicationCreate
 * and onUSDKInit, so both values are in place before either runs. The static notify helpers look
 * up the game's listeners in JzUnionSDK at each call and drop the event when none is set.
 * tokenVerify posts to the login server and wraps its JSON reply, which createUsdkUserInfo turns
 * into the UserInfo that the game receives.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnSdkLoginListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnSdkPayListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnTrumpetSwitchListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The union SDK's plugin API, which each channel plugin extends. JzUnionSDK creates the plugin,
 * hands it the channel params and the verify URL, and passes the game's calls on to it; the
 * helpers here give the plugin the game's activities and listeners and the union login server.
 */
public abstract class AbsSDKPlugin {
    /**
     * debug writes at debug level under this tag, which is the same tag the tests read back
     * through ShadowLog.
     */
    private static final String TAG = "JzUnionSDK";
    private String mSDKParams;
    private String mVerifyUrl;
    private UserInfo mCurrentUser;

    /** JzUnionSDK creates every plugin through this constructor. */
    public AbsSDKPlugin(Context applicationContext) {
    }

    /**
     * The subclass receives the listener to call once the player confirms. finishAllActivity and
     * killProcess are the helpers here for ending the game afterwards.
     */
    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed(Activity activity);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void onApplicationCreate(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onPause(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode,
                                                    String[] permissions, int[] grantResults);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    /**
     * JzUnionSDK calls this right after onApplicationCreate, when the params and the verify URL
     * are already set.
     */
    public abstract void onUSDKInit();

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /** The channel params JSON of the settings. */
    public String getSDKParams() {
        return mSDKParams;
    }

    /**
     * Stores the string as it is, with no parsing, so malformed JSON only shows up when a subclass
     * reads it.
     */
    public void setSDKParams(String sdkParams) {
        mSDKParams = sdkParams;
    }

    /**
     * The URL is not checked here. A null or malformed value makes new URL throw inside
     * tokenVerify, where it surfaces as an IOException.
     */
    public void setVerifyUrl(String verifyUrl) {
        mVerifyUrl = verifyUrl;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    /**
     * Reads JzUnionSDK's state, so the result is null before any activity is created or resumed
     * and after the current one is destroyed.
     */
    public static Activity getCurrentActivity() {
        return JzUnionSDK.getCurrentActivity();
    }

    public static OnSdkLogoutListener getOnSdkLogoutListener() {
        return JzUnionSDK.getOnSdkLogoutListener();
    }

    public static OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        return JzUnionSDK.getOnTrumpetSwitchListener();
    }

    /**
     * Runs on the caller's thread. The listener is fetched at each call, so replacing it takes
     * effect at once, and with no listener set the result is dropped.
     */
    public static void notifyLoginSuccess(UserInfo userInfo) {
        OnSdkLoginListener listener = JzUnionSDK.getOnSdkLoginListener();
        if (listener != null) {
            listener.onLoginSuccess(userInfo);
        }
    }

    public static void notifyLoginFailed(String msg) {
        OnSdkLoginListener listener = JzUnionSDK.getOnSdkLoginListener();
        if (listener != null) {
            listener.onLoginFailed(msg);
        }
    }

    public static void notifyPaySuccess() {
        OnSdkPayListener listener = JzUnionSDK.getOnSdkPayListener();
        if (listener != null) {
            listener.onPaySuccess();
        }
    }

    public static void notifyPayFailed(String msg) {
        OnSdkPayListener listener = JzUnionSDK.getOnSdkPayListener();
        if (listener != null) {
            listener.onPayFailed(msg);
        }
    }

    public static void notifyPayCancel() {
        OnSdkPayListener listener = JzUnionSDK.getOnSdkPayListener();
        if (listener != null) {
            listener.onPayCancel();
        }
    }

    /**
     * getActivities returns a fresh list, so any onDestroy that removes entries from JzUnionSDK's
     * list cannot disturb this loop.
     */
    public static void finishAllActivity() {
        for (Activity activity : JzUnionSDK.getActivities()) {
            activity.finish();
        }
    }

    public static void killProcess() {
        // Ends the current process at once, so nothing the caller puts after this call can be
        // counted on to run.
        Process.killProcess(Process.myPid());
    }

    public static void runOnUiThread(Runnable runnable) {
        // Builds a new Handler on the main looper for each call. The runnable always runs later,
        // after the current main-thread work, even when the call comes from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Blocking: posts ext and the params, form-encoded, to the union login server's verify URL
     * and reads its JSON answer, so it must not run on the main thread.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String ext, Hashtable<String, Object> params)
            throws IOException, JSONException {
        // For example, ext "a b" with params {uid=7} gives ext=a+b&uid=7. Values pass through
        // String.valueOf, and the params follow Hashtable iteration order, not insertion order.
        StringBuilder body = new StringBuilder("ext=").append(URLEncoder.encode(ext, "UTF-8"));
        for (Map.Entry<String, Object> param : params.entrySet()) {
            body.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // openConnection does not connect yet. Setting doOutput turns the request into a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(mVerifyUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For an HTTP error status, getInputStream throws an IOException, so a rejected
            // request surfaces as an exception and not as a failed response.
            try (InputStream in = connection.getInputStream()) {
                // The whole body must be one JSON object; any other body throws JSONException.
                return new TokenVerifyResponse(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
            }
        } finally {
            // The finally block releases the connection both after the return and after an
            // exception.
            connection.disconnect();
        }
    }

    /**
     * isSuccess is not consulted here. A failed answer without userId or token gives a UserInfo
     * holding empty strings.
     */
    public static UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.userId, response.token);
    }

    /** The login server's answer to a token check: success, msg, and the union userId and token. */
    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String token;

        private TokenVerifyResponse(JSONObject json) {
            // The opt getters never throw. A missing success reads as false, and missing strings
            // read as "".
            success = json.optBoolean("success");
            respMsg = json.optString("msg");
            userId = json.optString("userId");
            token = json.optString("token");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }
}
