package com.elbeto.sdk.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The game's entry to the union SDK. It reads the union SDK's settings, creates the channel
 * plugin that they name, keeps the game's listeners and activities, and passes each call on to
 * the plugin.
 */
public class JzUnionSDK {
    /** The settings file on the class path: plugin, sdkParams and verifyUrl. */
    private static final String SETTINGS = "usdk_config.properties";
    /**
     * Set only by onApplicationCreate. Every forwarding call below dereferences it, so none of
     * them may run before onApplicationCreate has returned. It is package-private so that tests in
     * this package can read it.
     */
    static AbsSDKPlugin sPlugin;
    private static OnSdkLoginListener sOnSdkLoginListener;
    private static OnSdkPayListener sOnSdkPayListener;
    private static OnSdkLogoutListener sOnSdkLogoutListener;
    private static OnTrumpetSwitchListener sOnTrumpetSwitchListener;
    /**
     * Volatile so that a thread other than the one that last set it sees the newest activity.
     */
    private static volatile Activity sCurrentActivity;
    /**
     * This is a plain list, so getActivities hands out copies. A caller can then iterate and
     * finish activities while onCreate or onDestroy change this list.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    /** Hears the end of a login: the union user that the login server gave, or why it failed. */
    public interface OnSdkLoginListener {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String msg);
    }

    /** Hears the channel's answer to a payment. */
    public interface OnSdkPayListener {
        void onPaySuccess();

        void onPayFailed(String msg);

        void onPayCancel();
    }

    /** Hears that the union session ended; the game goes back to its login screen. */
    public interface OnSdkLogoutListener {
        void onLogout(Bundle bundle);
    }

    /** Set by a game that can take a new account in place; the Bundle has key_user_id and key_token. */
    public interface OnTrumpetSwitchListener {
        void onTrumpetSwitch(Bundle bundle);
    }

    /**
     * Any failure here ends the start with an IllegalStateException: a missing file
     * (Properties.load gets null), an unknown class, a class without a (Context) constructor, or
     * one that is not an AbsSDKPlugin.
     */
    public static void onApplicationCreate(Application application) {
        Properties settings = new Properties();
        try (InputStream in = JzUnionSDK.class.getClassLoader().getResourceAsStream(SETTINGS)) {
            settings.load(in);
            sPlugin = (AbsSDKPlugin) Class.forName(settings.getProperty("plugin"))
                    .getConstructor(Context.class).newInstance(application.getApplicationContext());
        } catch (Exception e) {
            throw new IllegalStateException("union SDK settings " + SETTINGS + " unusable", e);
        }
        // Params and URL are set before the plugin's onApplicationCreate and onUSDKInit, so both
        // can read them. Missing keys give null.
        sPlugin.setSDKParams(settings.getProperty("sdkParams"));
        sPlugin.setVerifyUrl(settings.getProperty("verifyUrl"));
        sPlugin.onApplicationCreate(application);
        sPlugin.onUSDKInit();
    }

    public static void setOnSdkLoginListener(OnSdkLoginListener listener) {
        sOnSdkLoginListener = listener;
    }

    public static OnSdkLoginListener getOnSdkLoginListener() {
        return sOnSdkLoginListener;
    }

    public static void setOnSdkPayListener(OnSdkPayListener listener) {
        sOnSdkPayListener = listener;
    }

    public static OnSdkPayListener getOnSdkPayListener() {
        return sOnSdkPayListener;
    }

    public static void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        sOnSdkLogoutListener = listener;
    }

    public static OnSdkLogoutListener getOnSdkLogoutListener() {
        return sOnSdkLogoutListener;
    }

    /** Without this listener, a channel account switch ends the union session instead. */
    public static void setOnTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        sOnTrumpetSwitchListener = listener;
    }

    public static OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        return sOnTrumpetSwitchListener;
    }

    /** The activity created or resumed last and not yet destroyed, else null. */
    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /** The game's activities that are created and not yet destroyed. */
    public static List<Activity> getActivities() {
        // Each call returns a new copy; changing it leaves the SDK's list alone.
        return new ArrayList<>(sActivities);
    }

    /**
     * An activity is current from creation on, before it is resumed. Calling this twice for one
     * activity adds it twice.
     */
    public static void onCreate(Activity activity) {
        sActivities.add(activity);
        sCurrentActivity = activity;
        sPlugin.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        sPlugin.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sPlugin.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        // Makes an activity current again when the game comes back to it from another one.
        sCurrentActivity = activity;
        sPlugin.onResume(activity);
    }

    public static void onPause(Activity activity) {
        sPlugin.onPause(activity);
    }

    public static void onStop(Activity activity) {
        sPlugin.onStop(activity);
    }

    /**
     * Removes one entry. Current is cleared only when it is this activity, so destroying a
     * background activity keeps the current one.
     */
    public static void onDestroy(Activity activity) {
        sActivities.remove(activity);
        if (sCurrentActivity == activity) {
            sCurrentActivity = null;
        }
        sPlugin.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sPlugin.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sPlugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onBackPressed(Activity activity) {
        sPlugin.onBackPressed(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        sPlugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void login(Activity activity) {
        sPlugin.login(activity);
    }

    public static void logout(Activity activity) {
        sPlugin.logout(activity);
    }

    public static void pay(Activity activity, PayInfo payInfo) {
        sPlugin.pay(activity, payInfo);
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        sPlugin.onReportRoleInfo(roleInfo);
    }

    public static void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        sPlugin.exit(activity, roleInfo, onExitListener);
    }
}
