/*
 * A single instance, created on the first getInstance, serves the whole process, and the context
 * passed in is not used. Each setter stores one listener. init, login, LoginOut and pay post their
 * answer to the main looper, so a listener fires only after the call has returned, and it is
 * looked up when the posted task runs. The test flags are read and reset before posting, so each
 * one applies to exactly one call.
 */
package com.sum.wsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

/**
 * Stand-in for the channel SDK, a sign-in and billing service; not the channel's code. It answers
 * through the plugin's listeners, after the call returns, on the main thread. A test or the
 * example plays the player with signIn, switchAccount and chooseExit. Activity calls only log.
 */
public class WsdkManger {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;
    private static final String TAG = "WsdkManger";
    private static WsdkManger sInstance;
    private InitLinstener mInitLinstener;
    private LoginLinstener mLoginLinstener;
    private LoginOutLinstener mLoginOutLinstener;
    private SwitchUserLinstener mSwitchUserLinstener;
    private PayLinstener mPayLinstener;
    private ExitLinstener mExitLinstener;
    private boolean mFailNextInit;
    private UserInfo mAccount;
    private int mNextPayAnswer = UNPAID;
    private PayInfor mLastOrder;
    private RoleInfo mRoleInfo;
    private boolean mExitDialogShowing;

    public interface InitLinstener {
        void onFailed();

        void onSuccess();
    }

    public interface LoginLinstener {
        void onFailed(String message);

        void onSuccess(UserInfo userInfo);
    }

    public interface LoginOutLinstener {
        void onFailed();

        void onSuccess();
    }

    public interface SwitchUserLinstener {
        void onFailed();

        void onSuccess(UserInfo userInfo);
    }

    public interface PayLinstener {
        void onSuccess(String cpOrderId);

        void onFailed(String cpOrderId);

        void onCancel(String cpOrderId);
    }

    public interface ExitLinstener {
        void onSuccess();

        void onFailed();
    }

    public static synchronized WsdkManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WsdkManger();
        }
        return sInstance;
    }

    public void setInitLinstener(InitLinstener listener) { mInitLinstener = listener; }
    public void setLoginLinstener(LoginLinstener listener) { mLoginLinstener = listener; }
    public void setLoginOutLinstener(LoginOutLinstener listener) { mLoginOutLinstener = listener; }
    public void setSwitchUserLinstener(SwitchUserLinstener listener) { mSwitchUserLinstener = listener; }
    public void setPayLinstener(PayLinstener listener) { mPayLinstener = listener; }
    public void setExitLinstener(ExitLinstener listener) { mExitLinstener = listener; }

    /** The player's side: the account that login answers with until LoginOut; else login fails. */
    public void signIn(String username, String token) {
        mAccount = new UserInfo(username, token, String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** The player's side: switches to another account from the channel's own menu. */
    public void switchAccount(String username, String token) {
        signIn(username, token);
        mSwitchUserLinstener.onSuccess(mAccount);
    }

    /** The player's side: answers the exit dialog that showExitDialod showed. */
    public void chooseExit(boolean confirmed) {
        if (!mExitDialogShowing) {
            return;
        }
        mExitDialogShowing = false;
        if (confirmed) {
            mExitLinstener.onSuccess();
        } else {
            mExitLinstener.onFailed();
        }
    }

    /** For a test: the next init fails; else init succeeds. */
    public void failNextInit() {
        mFailNextInit = true;
    }

    /** For a test: the next pay answers PAID or CANCELLED; else every pay stays unpaid. */
    public void answerNextPay(int answer) {
        mNextPayAnswer = answer;
    }

    public PayInfor getLastOrder() {
        return mLastOrder;
    }

    public RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    public void init(Activity activity) {
        Log.d(TAG, "init");
        final boolean failed = mFailNextInit;
        mFailNextInit = false;
        answer(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    mInitLinstener.onFailed();
                } else {
                    mInitLinstener.onSuccess();
                }
            }
        });
    }

    public void login(Activity activity) {
        Log.d(TAG, "login");
        // The account is captured when login is called, so a LoginOut issued before the posted
        // answer runs still lets this login succeed with the earlier account.
        final UserInfo account = mAccount;
        answer(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    mLoginLinstener.onSuccess(account);
                } else {
                    mLoginLinstener.onFailed("no account signed in");
                }
            }
        });
    }

    public void LoginOut(Activity activity) {
        Log.d(TAG, "LoginOut");
        mAccount = null;
        answer(new Runnable() {
            @Override
            public void run() {
                mLoginOutLinstener.onSuccess();
            }
        });
    }

    public void pay(Activity activity, final PayInfor payInfor) {
        Log.d(TAG, "pay " + payInfor.getCpOrderID());
        mLastOrder = payInfor;
        final int payAnswer = mNextPayAnswer;
        mNextPayAnswer = UNPAID;
        answer(new Runnable() {
            @Override
            public void run() {
                if (payAnswer == PAID) {
                    mPayLinstener.onSuccess(payInfor.getCpOrderID());
                } else if (payAnswer == CANCELLED) {
                    mPayLinstener.onCancel(payInfor.getCpOrderID());
                } else {
                    mPayLinstener.onFailed(payInfor.getCpOrderID());
                }
            }
        });
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        Log.d(TAG, "setRoleInfo");
        mRoleInfo = roleInfo;
    }

    /** Shows the exit dialog; chooseExit answers it. */
    public boolean showExitDialod(Activity activity) {
        mExitDialogShowing = true;
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent"); }
    public void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }
    public void onStart(Activity activity) { Log.d(TAG, "onStart"); }
    public void onRestart(Activity activity) { Log.d(TAG, "onRestart"); }
    public void onResume(Activity activity) { Log.d(TAG, "onResume"); }
    public void onPause(Activity activity) { Log.d(TAG, "onPause"); }
    public void onStop(Activity activity) { Log.d(TAG, "onStop"); }
    public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }

    /**
     * This builds a new Handler on each call, but all of them post to the main looper, so answers
     * run in the order their calls were made.
     */
    private void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
