/*
 * Drives the Facebook, Google, Twitter, LINE, VK and 100D sign-in and bind flows through a real
 * GameActivity and the SDK's dialogs. Each external sign-in screen the app starts for a result is
 * answered in the test with OK plus an id and token, or with Cancel. Results are checked both in
 * what the game's listener recorded and in the ids the server assigned. The listener's lists and
 * counter are static and shared with the anonymous listener, so setUp must clear them. Each test
 * opens a chooser, clicks a row, answers the sign-in, then waits for the listener. The thirdIds
 * keys are "platform:id", and the waits name the platforms 2 Facebook, 3 Twitter, 4 Google, 5
 * 100D, 6 VK and 9 LINE.
 */
package com.a.q.aq.accounts.otherlogin;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.accounts.view.TravelletBind100DDialog;
import com.a.q.aq.accounts.view.TravelletLogin100DDialog;
import com.a.q.aq.accounts.view.TravelletRegister100DDialog;
import com.a.q.aq.adapter.DefaultSDKListener;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.standin.signin.SignInActivity;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AccountRoutes;
import standin.GraphRoutes;
import standin.MemberRoutes;
import standin.StandInServer;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and the main looper are simulated, and
 * every sign-in is answered by hand through signIn.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** What the game hears from the SDK. */
    static final List<AQLoginResult> logins = new ArrayList<>();
    /**
     * Each bind bitmask the game received, in arrival order; tests compare the whole list, so
     * stray bind results would fail them.
     */
    static final List<Long> binds = new ArrayList<>();
    /**
     * Counts onLogout calls; waiting on it keeps a logout from overlapping the next login.
     */
    static int logouts;
    /**
     * The listener is static so the lists it fills are the same ones the tests read; it is set
     * again in every setUp.
     */
    static final DefaultSDKListener game = new DefaultSDKListener() {
        @Override
        public void onLoginResult(AQLoginResult result) {
            logins.add(result);
        }

        @Override
        public void onBindResult(long bind) {
            binds.add(bind);
        }

        @Override
        public void onLogout() {
            logouts++;
        }
    };

    /**
     * The game activity the SDK starts its sign-in screens from; signIn reads and answers those
     * starts on it.
     */
    private GameActivity activity;

    /**
     * The order matters: the server and its routes come first, then the listener state, then the
     * params, and only then the activity that uses them.
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AccountRoutes.reset();
        logins.clear();
        binds.clear();
        logouts = 0;
        // The shipped dev config keeps the Twitter, LINE, VK and 100D rows off; this run turns them on.
        AQSDKParams params = AQSDK.getInstance().getSDKParams();
        params.put("openTwitterLogin", "1");
        params.put("openLineLogin", "1");
        params.put("openVkAccount", "1");
        params.put("open100DAccount", "1");
        // Runs before the activity is built.
        TestHost.bindFloatView();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The listener is registered after the activity exists, and the test then waits on the
        // init flag instead of on an init callback.
        GameClientApi.getInstance().setSDKListener(game);
        // The game hears init once per process; later activities re-init the account plugin at once.
        waitFor("SDK init", () -> SDKInit.isSDKInitComplete);
    }

    /** Runs what is still queued (AQClient.login's 1 s tap debounce), as the next test's looper starts empty. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void facebookThenGoogleLoginFromTheChooser() throws Exception {
        // With this flag set, login() shows the chooser, whereas guestBindChooser, with only
        // isAgree set, gets a direct guest login.
        SPStoreUtil.setBoolean(activity, "isLogoutSucc", true);
        click(chooser(), "ll_switch_fblogin");
        // A null id makes signIn answer RESULT_CANCELED with no data.
        signIn(64206, null);
        // Lets the cancel result's handling run so the next two checks see its effect.
        idle();
        assertTrue("a cancelled sign-in leaves no login result", logins.isEmpty());
        assertNotNull("the chooser stays open", LoginAccountDialog.INSTANCE);

        click(LoginAccountDialog.INSTANCE, "ll_switch_fblogin");
        signIn(64206, "fb-100");
        waitFor("Facebook login", () -> logins.size() == 1);
        // The login's user id must be the one the server created for Facebook (2) with id
        // "fb-100".
        assertEquals(AccountRoutes.thirdIds.get("2:fb-100"), logins.get(0).getUserId());

        // The logout must finish before chooser() asks for the next login.
        GameClientApi.getInstance().logout();
        waitFor("logout", () -> logouts == 1);
        click(chooser(), "ll_switch_gglogin");
        signIn(9001, "g-200");
        waitFor("Google login", () -> logins.size() == 2);
        assertEquals(AccountRoutes.thirdIds.get("4:g-200"), logins.get(1).getUserId());
    }

    @Test
    public void twitterLineAndVkLogin() throws Exception {
        SPStoreUtil.setBoolean(activity, "isLogoutSucc", true);
        click(chooser(), "bt_switch_twlogin");
        // The id has no prefix here; the key is still "3:" plus that id.
        signIn(140, "300");
        waitFor("Twitter login", () -> logins.size() == 1);
        assertEquals(AccountRoutes.thirdIds.get("3:300"), logins.get(0).getUserId());

        GameClientApi.getInstance().logout();
        click(chooser(), "bt_switch_line_login");
        signIn(1, "line-400");
        waitFor("LINE login", () -> logins.size() == 2);
        assertEquals(AccountRoutes.thirdIds.get("9:line-400"), logins.get(1).getUserId());

        GameClientApi.getInstance().logout();
        click(chooser(), "ll_switch_vk");
        signIn(282, "500");
        waitFor("VK login", () -> logins.size() == 3);
        assertEquals(AccountRoutes.thirdIds.get("6:500"), logins.get(2).getUserId());
    }

    @Test
    public void hundredDAccountRegistersThenLogsIn() throws Exception {
        SPStoreUtil.setBoolean(activity, "isLogoutSucc", true);
        // The 100D row opens TravelletLogin100DDialog, whose register link opens the registration
        // dialog read on the next lines.
        click(chooser(), "ll_switch_100d");
        click(TravelletLogin100DDialog.INSTANCE, "tv_tr_register");
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register instanceof TravelletRegister100DDialog);
        type(register, "et_tr_re_username", "player100d");
        type(register, "et_tr_re_password", "secret12");
        type(register, "et_tr_re_confirm_password", "secret12");
        type(register, "et_tr_re_email", "player@example.com");
        type(register, "et_tr_re_fullname", "Player One");
        // Registering also signs the new member in; the test waits for that login instead of a
        // separate one.
        click(register, "bt_tr_re_register");
        waitFor("login of the new member", () -> logins.size() == 1);
        // The member number comes from the member route's record for the name and is the id the
        // 100D login is keyed by, as "5:" plus that number.
        String memberNo = MemberRoutes.members.get("player100d").getString("memberNo");
        assertEquals(AccountRoutes.thirdIds.get("5:" + memberNo), logins.get(0).getUserId());

        GameClientApi.getInstance().logout();
        waitFor("logout", () -> logouts == 1);
        click(chooser(), "ll_switch_100d");
        TravelletLogin100DDialog login = TravelletLogin100DDialog.INSTANCE; // shows the saved name and password
        // Overwrites the saved password that the dialog filled in.
        type(login, "et_tr_login_password", "wrong-secret");
        click(login, "bt_tr_login");
        // The partner server's error is shown as a toast made from its code and message, with no
        // login result.
        waitFor("the partner's answer", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(MemberRoutes.WRONG_PASSWORD));
        assertEquals("resCode:E502576000008,resMsg:Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logins.size());

        type(login, "et_tr_login_password", "secret12");
        click(login, "bt_tr_login");
        waitFor("100D login", () -> logins.size() == 2);
        // Logging in again as the same member gives the same game user id as the registration
        // login.
        assertEquals(logins.get(0).getUserId(), logins.get(1).getUserId());
    }

    @Test
    public void bindFacebookFromTheBindChooser() throws Exception {
        // Starts from a guest login, so logins.get(0) is the guest that the bind attaches to.
        BdAccountDialog chooser = guestBindChooser();
        click(chooser, "ll_bind_fblogin");
        signIn(64206, "fb-700");
        waitFor("bind result", () -> !binds.isEmpty());
        // The only bind result is 2, the Facebook bit alone (index 2 is 1 << 1).
        assertEquals(Arrays.asList(2L), binds);
        // The Facebook id is now mapped to the guest's user id.
        assertEquals(logins.get(0).getUserId(), AccountRoutes.thirdIds.get("2:fb-700"));
        assertEquals(2L, GameActivity.isBind);
        assertFalse(chooser.isShowing());

        // bindAccount is called a second time on the same activity.
        GameClientApi.getInstance().bindAccount(activity); // shows the same chooser again
        waitFor("bind chooser again", chooser::isShowing);
        TextView row = chooser.findViewById(AQUniR.getViewID(activity, "tv_bind_fblogin"));
        // A bound provider's row shows the "account_bound_fb" text and is disabled.
        assertEquals(activity.getString(AQUniR.getStringId(activity, "account_bound_fb")), row.getText().toString());
        assertFalse(chooser.findViewById(AQUniR.getViewID(activity, "ll_bind_fblogin")).isEnabled());
    }

    @Test
    public void bindANewHundredDMemberToTheGuest() throws Exception {
        BdAccountDialog chooser = guestBindChooser();
        click(chooser, "ll_bind_100d");
        Dialog register = ShadowDialog.getLatestDialog();
        // Binding 100D opens a registration form with a phone field, unlike the login chooser's
        // 100D form.
        assertTrue(register instanceof TravelletBind100DDialog);
        type(register, "et_tr_re_username", "bind100d");
        type(register, "et_tr_re_fullname", "Bind Hundred");
        type(register, "et_tr_re_email", "b100d@example.com");
        type(register, "et_tr_re_phone", "0911111111");
        type(register, "et_tr_re_password", "secret34");
        type(register, "et_tr_re_confirm_password", "secret34");
        click(register, "bt_tr_re_register");
        waitFor("bind result", () -> !binds.isEmpty());
        // Masking with 16 (1 << 4, platform index 5) checks only the 100D bit, whatever other bits
        // the value has.
        assertEquals(16L, binds.get(0) & 16L);
        String memberNo = MemberRoutes.members.get("bind100d").getString("memberNo");
        // The new member number maps to the guest's user id.
        assertEquals(logins.get(0).getUserId(), AccountRoutes.thirdIds.get("5:" + memberNo));
        assertFalse(chooser.isShowing());
    }

    @Test
    public void inviteFriendsAndHearInvites() throws Exception {
        // Inviting friends starts the sign-in screen with request code 64210.
        GameClientApi.getInstance().invitedFriend(activity);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(64210, request.requestCode);

        // A Facebook login asks Graph for the user's app requests, hands them to the game and deletes them.
        final List<String> invited = new ArrayList<>();
        GameClientApi.getInstance().setInvitedFromFriendListener(invited::addAll);
        // The pending request is filed under "token-fb-900", the token signIn sends for id
        // "fb-900".
        GraphRoutes.appRequests.put("token-fb-900", new CopyOnWriteArrayList<>(Arrays.asList("req-1")));
        SPStoreUtil.setBoolean(activity, "isLogoutSucc", true);
        click(chooser(), "ll_switch_fblogin");
        signIn(64206, "fb-900");
        waitFor("the invite", () -> !invited.isEmpty());
        assertEquals(Arrays.asList("req-1"), invited);
        // After handing the request over, the SDK deletes it from the Graph route; the wait ends
        // when the list is empty.
        waitFor("the request deleted", () -> GraphRoutes.appRequests.get("token-fb-900").isEmpty());
    }

    /** Opens the login chooser the way the game does (the logout flag is set) and returns it. */
    private LoginAccountDialog chooser() throws Exception {
        // Also lets the previous test step's posted work run before the new call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // AQClient.login's tap debounce
        GameClientApi.getInstance().login();
        // INSTANCE is set once the chooser is created.
        waitFor("login chooser", () -> LoginAccountDialog.INSTANCE != null);
        return LoginAccountDialog.INSTANCE;
    }

    /** Logs in a guest (terms agreed) and opens the bind chooser through the game's API. */
    private BdAccountDialog guestBindChooser() throws Exception {
        // With the terms already agreed, login() signs in a guest directly without showing the
        // terms dialog.
        SPStoreUtil.setBoolean(activity, "isAgree", true);
        GameClientApi.getInstance().login();
        waitFor("guest login", () -> logins.size() == 1);
        GameClientApi.getInstance().bindAccount(activity);
        waitFor("bind chooser", () -> BdAccountDialog.INSTANCE != null);
        return BdAccountDialog.INSTANCE;
    }

    /**
     * Views are looked up by resource name at runtime.
     */
    private void click(Dialog dialog, String viewName) {
        View view = dialog.findViewById(AQUniR.getViewID(activity, viewName));
        // A hidden view fails here with its name, instead of being clicked silently; a row whose
        // platform switch is off would fail this way.
        assertTrue(viewName + " shown", view.isShown());
        view.performClick();
    }

    private void type(Dialog dialog, String viewName, String text) {
        ((TextView) dialog.findViewById(AQUniR.getViewID(activity, viewName))).setText(text);
    }

    /** Answers the stand-in sign-in screen the app started: OK with an id and token, or Cancel (id null). */
    private void signIn(int requestCode, String id) {
        // Each call takes the next started-for-result entry off Robolectric's queue, so every
        // started sign-in needs exactly one signIn call.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // OK carries the id and a token of "token-" plus that id, which GraphRoutes is keyed by;
        // Cancel carries no data.
        Intent data = id == null ? null
                : new Intent().putExtra(SignInActivity.EXTRA_ID, id).putExtra(SignInActivity.EXTRA_TOKEN, "token-" + id);
        // Delivers the result to the activity's onActivityResult with the request code of the
        // start it answers.
        shadowOf(activity).receiveResult(started.intent, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * Advances the main looper 500 ms, enough for the handling of a result to run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
