/*
 * Tests of the account flows as the game calls them through GameClientApi, run against the local
 * account server. setUp builds a plain activity, stores isAgree, registers the listener and calls
 * init, and then restores the default uncaught-exception handler. The listener keeps the last
 * login result, the bind bits and a logout flag, and the tests wait on these fields. startLogin
 * clears the last result, calls login and moves the main looper past the one-second login guard.
 * login waits for the result. boundLogin makes the guest's server account a named,
 * password-protected one and leaves the client with only a name and password.
 */
package com.a.q.aq.accounts;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountFailTipsDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;

import com.appsflyer.AppsFlyerLib;
import com.torvoto.activity.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.AccountRoutes;
import standin.StandInServer;

/** The account jobs as the game calls them through GameClientApi, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * The singleton is shared by all tests, so every test's setUp registers this test's listener
     * again.
     */
    private final GameClientApi api = GameClientApi.getInstance();
    private Activity activity;
    private AQLoginResult login;
    private boolean loggedOut;
    /**
     * A Long and not a long, so null can mean that no bind result has arrived yet.
     */
    private Long bindBits;

    private final IAQSDKListener listener = new IAQSDKListener() {
        @Override public void onInitResult(AQInitResult result) { }
        @Override public void onLoginResult(AQLoginResult result) { login = result; }
        @Override public void onBindResult(long isBind) { bindBits = isBind; }
        @Override public void onPayResult(AQPayResult result) { }
        @Override public void onLogout() { loggedOut = true; }
        @Override public void onResult(int code, String msg) { }
        @Override public void onAuthResult(boolean isChangeSkin, int name, String desc, String resUrl) { }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AccountRoutes.reset();
        TestHost.bindFloatView();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPStoreUtil.setBoolean(activity, "isAgree", true);
        // init may install its own default handler, so the one from before is put back afterwards.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        api.setSDKListener(listener);
        api.init(activity);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Scans every dialog shown so far and returns the first of the type that is still showing,
        // or null, so a dismissed earlier dialog does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** AQClient takes one login call a second (a delayed main-looper task re-arms it): let that second pass. */
    private void startLogin() {
        login = null;
        api.login();
        // 1001 ms is just past the one-second guard, so the next startLogin is not refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
    }

    private String login() throws InterruptedException {
        startLogin();
        waitFor(() -> login != null);
        return login.getUserId();
    }

    /** Guest login, then the server's account gets a game name and password (bit GAME) and the client stores them. */
    private String boundLogin(String password) throws InterruptedException {
        String uid = login();
        AccountRoutes.Account acct = AccountRoutes.accounts.get(uid);
        acct.name = "player_one";
        // The server keeps the MD5 of "secret1", so a client password of "secret1" matches and
        // "wrong12" does not.
        acct.passwordMd5 = MD5.md5("secret1");
        acct.bindState = 1;
        // Clearing the stored uid and token leaves no token login, so the login below has to use
        // the stored name and password.
        SPAccountUtils.setLoginUid(activity, "");
        SPAccountUtils.setLoginToken(activity, "");
        SPAccountUtils.setUsername(activity, "player_one");
        SPAccountUtils.setPassword(activity, password);
        // Does not wait; callers wait either for the login result or for the failure dialog.
        startLogin();
        return uid;
    }

    @Test
    public void guestLoginStoresTheIssuedUidAndToken() throws Exception {
        String uid = login();
        AccountRoutes.Account acct = AccountRoutes.accounts.get(uid);
        assertNotNull(acct);
        assertEquals(acct.sessionToken, login.getToken());
        assertEquals(uid, SPAccountUtils.getLoginUid(activity));
        // The client stores the server's login token, which differs from the session token that
        // the login result carries.
        assertEquals(acct.loginToken, SPAccountUtils.getLoginToken(activity));
    }

    @Test
    public void autoLoginWithStoredTokenAndFallbackWhenTheServerForgotIt() throws Exception {
        String uid = login();
        // The second login reuses the stored token and gets the same uid without creating a second
        // account.
        assertEquals(uid, login());
        assertEquals(1, AccountRoutes.accounts.size());

        // The server forgets every account while the client keeps its token. The token login then
        // fails, and the login dialog appears without any login result.
        AccountRoutes.reset();
        startLogin();
        waitFor(() -> shown(LoginAccountDialog.class) != null);
        assertNull(login);
    }

    @Test
    public void storedNameAndPasswordLogIn() throws Exception {
        // Cleared first so the check below sees only this test's events.
        AppsFlyerLib.EVENTS.clear();
        String uid = boundLogin("secret1");
        waitFor(() -> login != null);
        assertEquals(uid, login.getUserId());
        assertEquals(uid, SPAccountUtils.getLoginUid(activity));
        // The guest's account is bound now: its first bound login records the first bind.
        assertTrue(AppsFlyerLib.EVENTS.stream().anyMatch(e -> "First_BindAccount".equals(e.name)));

        // The wrong password gives no login result, shows the failure dialog and logs error 2002.
        boundLogin("wrong12");
        waitFor(() -> shown(LoginAccountFailTipsDialog.class) != null);
        assertNull(login);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("Error 2002: wrong password")));
        // "Try again" repeats the password login (there is no uid/token to log in with).
        SPAccountUtils.setPassword(activity, "secret1");
        shown(LoginAccountFailTipsDialog.class).findViewById(
                activity.getResources().getIdentifier("bt_login_fail", "id", activity.getPackageName())).performClick();
        waitFor(() -> login != null);
        assertEquals(uid, login.getUserId());
    }

    /** The game activity ends and starts again in one process: the stored token logs in, and the one float button is the new activity's. */
    @Test
    public void restartedGameActivityHasItsOwnFloatButton() throws Exception {
        ActivityController<GameActivity> first = TestHost.startGame();
        api.setSDKListener(listener);
        String uid = login();
        // After the first activity is destroyed, the second activity's login must find the same
        // uid through the stored token.
        first.pause().stop().destroy();
        GameActivity second = TestHost.startGame().get();
        api.setSDKListener(listener);
        assertEquals(uid, login());
        // The float button is the only ImageView among the window views. Exactly one must remain,
        // and it must belong to the new activity.
        List<View> buttons = WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(v -> v instanceof ImageView).collect(Collectors.toList());
        assertEquals(1, buttons.size());
        assertSame(second, buttons.get(0).getContext());
    }

    @Test
    public void logoutOfUnboundThenBoundAccount() throws Exception {
        // For an unbound guest, logout shows the switch tips dialog with its switch button visible
        // and does not report onLogout.
        login();
        api.logout();
        waitFor(() -> shown(SwitchAccountTipsDialog.class) != null);
        View switchButton = shown(SwitchAccountTipsDialog.class).findViewById(
                activity.getResources().getIdentifier("bt_switch_tips_switch", "id", activity.getPackageName()));
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        assertFalse(loggedOut);

        boundLogin("secret1");
        waitFor(() -> login != null);
        // Once the account is bound, logout reports onLogout and resets the stored bind state to
        // 0.
        api.logout();
        waitFor(() -> loggedOut);
        assertEquals(0, SPAccountUtils.getBindState(activity));
    }

    @Test
    public void roleDataReportsBindBitsAndAsksForTheGift() throws Exception {
        ReloInfoData role = new ReloInfoData();
        role.setRoleID("r1");
        role.setServerID("s1");
        role.setOriginalServerId("s0");
        login();
        // Event 315 with role data makes the SDK report bind bits, which are 0 for an unbound
        // guest.
        api.setEvent(315, "", role);
        waitFor(() -> bindBits != null);
        assertEquals(0L, (long) bindBits);

        String uid = boundLogin("secret1");
        waitFor(() -> login != null);
        // Reset so that the value read after the second report cannot be the first one.
        bindBits = null;
        api.setEvent(315, "", role);
        // The gift request is awaited. Its JSON carries the uid in "d", the role id in "e" and the
        // server id in "f", and exactly one is sent.
        waitFor(() -> !AccountRoutes.gifts.isEmpty());
        assertEquals(1L, (long) bindBits);
        JSONObject gift = AccountRoutes.gifts.get(0);
        assertEquals(uid, gift.getString("d"));
        assertEquals("r1", gift.getString("e"));
        assertEquals("s1", gift.getString("f"));
        assertEquals(1, AccountRoutes.gifts.size());
    }

    @Test
    public void bindQueriesAnswerFromThePlugin() throws Exception {
        assertTrue(api.supportBind());
        assertTrue(api.isSupportAccountCenter());
        login();
        // Bound state follows the server's account; it is false for the guest and true after
        // boundLogin.
        assertFalse(api.isAccountBound(activity));
        boundLogin("secret1");
        waitFor(() -> login != null);
        assertTrue(api.isAccountBound(activity));
    }

    @Test
    public void bannedGuestOnTokenLoginSeesTheServerMessage() throws Exception {
        String uid = login();
        // Banning the uid on the server makes the next token login fail.
        AccountRoutes.banned.add(uid);
        startLogin();
        waitFor(() -> shown(LoginAccountFailTipsDialog.class) != null);
        TextView content = shown(LoginAccountFailTipsDialog.class).findViewById(
                activity.getResources().getIdentifier("tv_login_fail_content", "id", activity.getPackageName()));
        // The failure dialog shows the server's own message text.
        assertEquals("This account is banned", content.getText().toString());
        assertNull(login);
    }

    @Test
    public void phoneCodeAndRealNameRequests() throws Exception {
        NetApiClient.getPhoneVerificationCode("0912345678", new GsonCallback() {
            @Override public void onError(okhttp3.Call call, Exception e, int id) { }
            @Override public void onResponse(ResponseResult response, int id) { }
        });
        // The server records a code under the phone number, which shows that the request reached
        // it.
        waitFor(() -> AccountRoutes.phoneCodes.containsKey("0912345678"));
        // Sent with a null callback; the log must not contain the name or the id number.
        NetApiClient.verifydCard("10001", "Real Name", "A123456789", null);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("A123456789") || l.msg.contains("Real Name")));
    }
}
