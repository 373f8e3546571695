/*
 * Plays one short game session under Robolectric and prints each step. The application starts the
 * SDK, the activity forwards its lifecycle to JzUnionSDK, and a single GameListener serves as
 * every listener. play logs in, reports a role, pays, lets the channel switch accounts, logs out
 * and exits, and it calls awaitHeard after each step that ends in a callback. Each listener
 * releases the shared HEARD semaphore, which awaitHeard takes while it idles the main looper. A
 * UnionLoginServer runs for the whole of play and is stopped in finally.
 */
package com.elbeto.sdk.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnSdkLoginListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnSdkPayListener;
import com.elbeto.sdk.union.api.JzUnionSDK.OnTrumpetSwitchListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.server.UnionLoginServer;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The example, not a test: a short game flow under Robolectric, the Android host here. Its
 * Application hands itself to JzUnionSDK, its Activity forwards its calls, and each of its
 * listeners prints what it hears. Run it with: mvn -B -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.GameApplication.class)
public class ExampleGame {
    /**
     * Starts with no permits. Each hear adds one and each successful wait takes one, and a permit
     * that arrives after a wait gives up stays for the next wait.
     */
    private static final Semaphore HEARD = new Semaphore(0);

    public static class GameApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Called after super.onCreate, so the application context is ready for the plugin
            // constructor.
            JzUnionSDK.onApplicationCreate(this);
        }
    }

    /**
     * Only the six lifecycle calls below are forwarded; results, intents, back presses and
     * permissions are not.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Adds the activity to JzUnionSDK's list and makes it the current one. Role reports
            // and exit depend on that.
            JzUnionSDK.onCreate(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            JzUnionSDK.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            JzUnionSDK.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            JzUnionSDK.onPause(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            JzUnionSDK.onStop(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Removes the activity and clears the current one if it is this activity.
            JzUnionSDK.onDestroy(this);
        }
    }

    @Test
    public void play() throws Exception {
        GameListener listener = new GameListener();
        // The listeners are set after the application has started the SDK, so nothing reported
        // during startup is heard.
        JzUnionSDK.setOnSdkLoginListener(listener);
        JzUnionSDK.setOnSdkPayListener(listener);
        JzUnionSDK.setOnTrumpetSwitchListener(listener);
        JzUnionSDK.setOnSdkLogoutListener(listener);
        UnionLoginServer server = new UnionLoginServer();
        try {
            // setup() runs create, start and resume, and each reaches JzUnionSDK through the
            // overrides above.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            WsdkManger channel = WsdkManger.getInstance(game);
            // The channel must hold a signed-in account before login.
            channel.signIn("player1", "channel-token-1");
            System.out.println("channel: signed in as player1");
            JzUnionSDK.login(game);
            // login returns before its result, which the listener hears later.
            awaitHeard();

            JzUnionSDK.reportRoleInfo(new RoleInfo("enterServer", "s1", "Server 1", "r-1", "Hero", "10", "900"));
            // The PayInfo has no role id, so the channel order takes its role from the report just
            // above.
            JzUnionSDK.pay(game, new PayInfo("{\"money\":\"6.00\",\"attach\":\"cp-1\",\"extrasParams\":\"x\"}",
                    "p-60", "60 gems", null, null, null, null, null));
            // Read straight after pay, because the order is already on the channel before its
            // answer reaches the listener.
            PayInfor order = channel.getLastOrder();
            System.out.println("channel order: " + order.getAmount() + " for " + order.getCpOrderID()
                    + ", role " + order.getRoleId());
            awaitHeard();

            System.out.println("channel: switching to player2");
            // A switch listener is set, so this ends in a new union user rather than a logout.
            channel.switchAccount("player2", "channel-token-2");
            awaitHeard();

            JzUnionSDK.logout(game);
            awaitHeard();

            JzUnionSDK.exit(game, null, listener);
            // Confirming runs onSdkExit and finishes the activities. Robolectric only records the
            // process kill.
            channel.chooseExit(true);
            // Prints true because the activity was finished through finishAllActivity.
            System.out.println("activities finishing: " + game.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The game's listeners: each prints what it hears. */
    private static class GameListener implements OnSdkLoginListener, OnSdkPayListener, OnTrumpetSwitchListener,
            OnSdkLogoutListener, OnExitListener {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            hear("login: union user " + userInfo.getUserId() + ", token " + userInfo.getToken());
        }

        @Override
        public void onLoginFailed(String msg) {
            hear("login failed: " + msg);
        }

        @Override
        public void onPaySuccess() {
            hear("pay: paid");
        }

        @Override
        public void onPayFailed(String msg) {
            hear("pay: not paid, " + msg);
        }

        @Override
        public void onPayCancel() {
            hear("pay: cancelled");
        }

        @Override
        public void onTrumpetSwitch(Bundle bundle) {
            hear("switch: union user " + bundle.getString("key_user_id") + ", token " + bundle.getString("key_token"));
        }

        @Override
        public void onLogout(Bundle bundle) {
            hear("logout");
        }

        @Override
        public void onSdkExit() {
            hear("exit: confirmed");
        }
    }

    private static void hear(String line) {
        System.out.println(line);
        // The permit is released after printing, so awaitHeard only returns once the line is out.
        HEARD.release();
    }

    /** Runs the main looper until a listener has heard something; the token check runs on its own thread. */
    private static void awaitHeard() throws InterruptedException {
        // At most 250 tries of 20 ms each. On a timeout it returns quietly and play goes on.
        for (int i = 0; i < 250 && !HEARD.tryAcquire(20, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
