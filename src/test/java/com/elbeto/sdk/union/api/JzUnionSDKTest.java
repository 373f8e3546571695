/*
 * Drives JzUnionSDK end to end under Robolectric. Each test starts the SDK from its settings,
 * registers one Recorder as every listener and signs a player into the WsdkManger channel. It then
 * checks what the listeners heard, what the channel logged and which orders it received. Callbacks
 * become lines in a blocking queue, and next idles the main looper while it polls, because results
 * may arrive through posted main-thread work or from another thread. Logs captured by ShadowLog
 * show the order of the plugin and channel calls. A UnionLoginServer is created before each test
 * and stopped after it.
 */
package com.elbeto.sdk.union.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.AiQuUnionSDKPlugin;
import com.elbeto.sdk.union.server.UnionLoginServer;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The jobs of the plugin, played as a game plays them: through JzUnionSDK, the plugin that it
 * creates from its settings, the channel stand-in and the login server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JzUnionSDKTest {
    /**
     * A regular expression, not a token: 36 characters of lowercase hex digits and dashes. The
     * tests match the token part of a heard line against it.
     */
    private static final String UNION_TOKEN = "[0-9a-f-]{36}";
    /**
     * With this data, the payment test expects a channel order of amount 6.0 whose CP order id is
     * cp-1.
     */
    private static final String PAY_DATA = "{\"money\":\"6.00\",\"attach\":\"cp-1\",\"extrasParams\":\"x\"}";
    /** What the game's listeners heard, one line each. */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * One object serves as all four SDK listeners and as the exit listener, so every callback
     * lands in heard.
     */
    private final Recorder recorder = new Recorder();
    private Application app;
    private UnionLoginServer server;
    private WsdkManger channel;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new UnionLoginServer();
        app = RuntimeEnvironment.getApplication();
        // This runs before any listener is set, so anything the plugin reports during startup is
        // dropped.
        JzUnionSDK.onApplicationCreate(app);
        JzUnionSDK.setOnSdkLoginListener(recorder);
        JzUnionSDK.setOnSdkPayListener(recorder);
        JzUnionSDK.setOnSdkLogoutListener(recorder);
        JzUnionSDK.setOnTrumpetSwitchListener(recorder);
        // setup() drives create, start and resume. Activity is a plain class that forwards nothing
        // to JzUnionSDK, so the tests call JzUnionSDK.onCreate themselves where they need an
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = WsdkManger.getInstance(activity);
        // The channel holds a signed-in account before any login. Tests sign in again with an
        // empty token to force a failure.
        channel.signIn("player1", "channel-token-1");
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so each test starts with its own server.
        server.stop();
    }

    @Test
    public void startCreatesThePluginOfTheSettingsWithItsParams() {
        // sPlugin is package-private, which lets this test in the same package read it.
        assertTrue(JzUnionSDK.sPlugin instanceof AiQuUnionSDKPlugin);
        assertEquals("{\"ignoreSwitch\":false}", JzUnionSDK.sPlugin.getSDKParams());
        List<String> debug = logs("JzUnionSDK");
        // JzUnionSDK.onApplicationCreate calls the plugin's onApplicationCreate before onUSDKInit,
        // and the log order is checked against that sequence.
        assertTrue(debug.indexOf("onApplicationCreate") < debug.indexOf("onUSDKInit"));
    }

    @Test
    public void activityCallsReachTheChannelAndItsListenersAreSetOnce() throws Exception {
        JzUnionSDK.onCreate(activity);
        JzUnionSDK.onStart(activity);
        JzUnionSDK.onResume(activity);
        JzUnionSDK.onNewIntent(activity, new Intent());
        JzUnionSDK.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        JzUnionSDK.onPause(activity);
        JzUnionSDK.onStop(activity);
        JzUnionSDK.onRestart(activity);
        // onRestart leaves the current activity alone, so it is still the one set by onCreate and
        // onResume.
        assertEquals(activity, JzUnionSDK.getCurrentActivity());
        JzUnionSDK.onDestroy(activity);
        // The current activity is cleared because the destroyed activity is the same object.
        assertNull(JzUnionSDK.getCurrentActivity());
        // The channel's log must list each forwarded call exactly once, in the order the calls
        // were made.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult", "onPause",
                "onStop", "onRestart", "onDestroy"), logs("WsdkManger"));

        JzUnionSDK.login(activity);
        assertTrue(next().startsWith("login u_player1 "));
        // Counts the SDK log lines that end with the given message. Exactly one is expected after
        // the full lifecycle and a login.
        assertEquals(1, logs("JzUnionSDK").stream().filter(line -> line.endsWith("设置渠道SDK相关回调")).count());
    }

    @Test
    public void loginEndsWithTheUnionUserOfTheLoginServer() throws Exception {
        JzUnionSDK.login(activity);
        // The expected union user id is u_ followed by the channel account, and the token must fit
        // UNION_TOKEN.
        assertTrue(next().matches("login u_player1 " + UNION_TOKEN));

        // Signing in again with an empty channel token makes the next login fail with the message
        // checked below.
        channel.signIn("player1", "");
        JzUnionSDK.login(activity);
        assertEquals("login failed token is empty", next());
    }

    @Test
    public void loginWaitsForAPendingInitAndAFailedInitIsRetriedOnTheNextLogin() throws Exception {
        // Only the next channel init fails, so the first login meets a failed init.
        channel.failNextInit();
        JzUnionSDK.login(activity);
        // This second login is issued while the first is still pending, and the two calls together
        // must produce a single failure line. The third login runs init again and succeeds, so the
        // channel log reads init, init, login.
        JzUnionSDK.login(activity);
        assertEquals("login failed 渠道SDK初始化失败", next());
        JzUnionSDK.login(activity);
        assertTrue(next().startsWith("login u_player1 "));
        assertEquals(Arrays.asList("init", "init", "login"), logs("WsdkManger"));
        // Waiting 300 ms and hearing nothing shows that no further callback arrives late.
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        JzUnionSDK.onCreate(activity);
        JzUnionSDK.logout(activity);
        assertEquals("logout", next());
    }

    @Test
    public void channelSwitchGivesTheGameTheNewUnionUserAlsoWithMalformedParams() throws Exception {
        JzUnionSDK.onCreate(activity);
        channel.switchAccount("player2", "channel-token-2");
        assertTrue(next().matches("switch u_player2 " + UNION_TOKEN));

        // The params lack the closing brace and so are malformed JSON. The switch must still reach
        // the listener with the new user.
        restartWithParams("{\"ignoreSwitch\":true");
        channel.switchAccount("player2", "channel-token-2");
        assertTrue(next().startsWith("switch u_player2 "));
    }

    @Test
    public void channelSwitchLogsOutWithoutSwitchListenerWithIgnoreSwitchOrOnAFailedCheck() throws Exception {
        JzUnionSDK.onCreate(activity);
        // With no switch listener set, a channel account switch must end in a logout.
        JzUnionSDK.setOnTrumpetSwitchListener(null);
        channel.switchAccount("player2", "channel-token-2");
        assertEquals("logout", next());

        JzUnionSDK.setOnTrumpetSwitchListener(recorder);
        // With ignoreSwitch true, a switch logs out even though a switch listener is set.
        restartWithParams("{\"ignoreSwitch\":true}");
        channel.switchAccount("player2", "channel-token-2");
        assertEquals("logout", next());

        restartWithParams("{\"ignoreSwitch\":false}");
        // An empty channel token fails the token check, which also ends in a logout.
        channel.switchAccount("player2", "");
        assertEquals("logout", next());
    }

    @Test
    public void payOrdersOnTheChannelFromServerPayDataAndTheLastCachedRole() throws Exception {
        JzUnionSDK.onCreate(activity);
        JzUnionSDK.reportRoleInfo(new RoleInfo("enterServer", "s1", "Server 1", "r-42", "Hero", "10", "900"));
        // The role id in the PayInfo is empty, so the order's role id must come from the cached
        // report, r-42.
        pay(PAY_DATA, "");
        // Unless answerNextPay is called first, the channel answers the pay with this failure.
        assertEquals("pay failed 支付失败。", next());
        PayInfor order = channel.getLastOrder();
        // The money "6.00" must reach the channel as the amount 6.0 exactly, with a delta of 0.
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals("cp-1", order.getCpOrderID());
        assertEquals("r-42", order.getRoleId());
        // a later report replaces the whole cache, so its null role id leaves none to fall back on
        JzUnionSDK.reportRoleInfo(new RoleInfo("levelUp", "s1", "Server 1", null, "Hero", "11", "950"));
        pay(PAY_DATA, "");
        next();
        // With no role id either in the request or in the cache, the order carries "" and not
        // null.
        assertEquals("", channel.getLastOrder().getRoleId());

        // answerNextPay sets the channel's answer for one pay. PAID must reach the game as
        // onPaySuccess and CANCELLED as onPayCancel.
        channel.answerNextPay(WsdkManger.PAID);
        pay(PAY_DATA, "r-1");
        assertEquals("paid", next());
        channel.answerNextPay(WsdkManger.CANCELLED);
        pay(PAY_DATA, "r-1");
        assertEquals("pay cancelled", next());
    }

    @Test
    public void payWithoutServerPayDataOrAmountFailsBeforeTheChannel() throws Exception {
        JzUnionSDK.onCreate(activity);
        pay("", "r-1");
        assertEquals("pay failed server pay data is null", next());
        // Pay data without money must fail too. Only the prefix of the message is fixed.
        pay("{\"attach\":\"cp-2\"}", "r-1");
        assertTrue(next().startsWith("pay failed "));
        // No WsdkManger log line may contain "pay", which means the channel never saw either
        // payment.
        assertFalse(logs("WsdkManger").toString().contains("pay"));
    }

    @Test
    public void roleReportReachesTheChannelOnlyWhileAnActivityIsCurrent() {
        JzUnionSDK.onCreate(activity);
        JzUnionSDK.reportRoleInfo(new RoleInfo("enterServer", "s1", "Server 1", "r-42", "Hero", "10", "900"));
        assertEquals("r-42", channel.getRoleInfo().getRoleId());
        // RoleInfo has no profession, so the channel must receive "" for it.
        assertEquals("", channel.getRoleInfo().getProfession());

        JzUnionSDK.onDestroy(activity);
        JzUnionSDK.reportRoleInfo(new RoleInfo("levelUp", "s1", "Server 1", "r-42", "Hero", "11", "950"));
        // After onDestroy there is no current activity, so the second report must not reach the
        // channel and only one setRoleInfo is logged.
        assertEquals(1, Collections.frequency(logs("WsdkManger"), "setRoleInfo"));
    }

    @Test
    public void exitEndsTheGameOnlyWhenConfirmed() {
        JzUnionSDK.onCreate(activity);
        // roleInfo may be null here, and the recorder doubles as the exit listener.
        JzUnionSDK.exit(activity, null, recorder);
        channel.chooseExit(false);
        // Declining the exit must neither call the listener nor finish an activity.
        assertTrue(heard.isEmpty());
        assertFalse(activity.isFinishing());

        JzUnionSDK.exit(activity, null, recorder);
        channel.chooseExit(true);
        assertEquals("exit", heard.poll());
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the JVM, which lets the test check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void pay(String serverPayData, String roleId) {
        // Only the pay data and the role id vary; every other field is null.
        JzUnionSDK.pay(activity, new PayInfo(serverPayData, null, null, roleId, null, null, null, null));
    }

    /** The plugin reads its params again, as at a start with other settings. */
    private void restartWithParams(String sdkParams) {
        // Setting the params alone is not enough, so onApplicationCreate runs again for the plugin
        // to read them.
        JzUnionSDK.sPlugin.setSDKParams(sdkParams);
        JzUnionSDK.sPlugin.onApplicationCreate(app);
    }

    /** The next line that the game's listeners hear, running the main looper while waiting. */
    private String next() throws InterruptedException {
        // At most 250 rounds of 20 ms each, about five seconds, before giving up.
        for (int i = 0; i < 250; i++) {
            // Idling first runs any posted main-thread work, such as callbacks sent through
            // runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
            String line = heard.poll(20, TimeUnit.MILLISECONDS);
            if (line != null) {
                return line;
            }
        }
        // A fixed line is returned instead of null, so a failed assertEquals shows the expected
        // line next to "nothing heard".
        return "nothing heard";
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // getLogsForTag keeps only the entries with exactly this tag; only their messages are
        // kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private class Recorder implements JzUnionSDK.OnSdkLoginListener, JzUnionSDK.OnSdkPayListener,
            JzUnionSDK.OnSdkLogoutListener, JzUnionSDK.OnTrumpetSwitchListener, OnExitListener {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            heard.add("login " + userInfo.getUserId() + " " + userInfo.getToken());
        }

        @Override
        public void onLoginFailed(String msg) {
            heard.add("login failed " + msg);
        }

        @Override
        public void onPaySuccess() {
            heard.add("paid");
        }

        @Override
        public void onPayFailed(String msg) {
            heard.add("pay failed " + msg);
        }

        @Override
        public void onPayCancel() {
            heard.add("pay cancelled");
        }

        @Override
        public void onLogout(Bundle bundle) {
            heard.add("logout");
        }

        @Override
        public void onTrumpetSwitch(Bundle bundle) {
            // Reads the two Bundle keys that the switch listener's contract names.
            heard.add("switch " + bundle.getString("key_user_id") + " " + bundle.getString("key_token"));
        }

        @Override
        public void onSdkExit() {
            heard.add("exit");
        }
    }
}
