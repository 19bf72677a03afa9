/*
 * Walks the game-account dialogs the way a user would: terms, login and register, forgotten and
 * reset password, the account center with binds, email and password change, and the ban, bind-tips
 * and login-failure screens. The server's routes run in process, and their static maps expose the
 * codes the server sent and the accounts it holds. Tests read those maps to type real codes and to
 * check what was stored. setUp resets the routes and builds a plain Activity. It installs a
 * listener that keeps only the latest login, the last bind value and whether a logout happened,
 * then inits the SDK. Every click idles the main looper and await polls the shown dialogs newest
 * first, so the steps run strictly one after another. shot writes PNG screenshots as a side
 * effect.
 */
package com.a.q.aq.accounts.view;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.TestHost;
import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;

import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import standin.AccountRoutes;
import standin.StandInServer;

/** The account dialogs driven through their views, with the stand-in account server answering. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountDialogsTest {

    /**
     * The activity the SDK is initialised with and that starts the account center.
     */
    private Activity act;
    /**
     * The latest login result, null until one arrives; tests set it back to null before expecting
     * a new one.
     */
    private AQLoginResult login;
    /**
     * -1 until onBindResult runs, then the bitmask it carried.
     */
    private long bound = -1;
    /**
     * Becomes true on onLogout and is never reset within a test.
     */
    private boolean loggedOut;

    /**
     * Each run starts with the server routes reset and a fresh activity.
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AccountRoutes.reset();
        Application app = RuntimeEnvironment.getApplication();
        TestHost.bindFloatView();
        SPStoreUtil.setString(app, "AID", "test-aid"); // an ID kept from an earlier run: init skips the (unreachable) ID service
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is set before init.
        GameClientApi.getInstance().setSDKListener(new IAQSDKListener() {
            public void onInitResult(AQInitResult r) { }
            public void onLoginResult(AQLoginResult r) { login = r; }
            public void onBindResult(long b) { bound = b; }
            public void onPayResult(AQPayResult r) { }
            public void onLogout() { loggedOut = true; }
            public void onResult(int code, String msg) { }
            public void onAuthResult(boolean s, int n, String d, String u) { }
        });
        // Init runs after the listener is in place.
        GameClientApi.getInstance().init(act);
        // The login debounce is cleared by a delayed task that a previous test's looper reset drops.
        ReflectionHelpers.setField(com.a.q.aq.plugins.AQClient.getInstance(), "canClickLogin", true);
        // Runs the work that init posted to the main looper.
        idle();
    }

    @Test
    public void firstLoginTermsThenFloatOpensCenterAndSwitchLogsOut() throws Exception {
        // With neither isAgree nor isLogoutSucc set, the first login shows the terms dialog.
        startLogin();
        Dialog terms = await(TermsDialog.class);
        shot(terms, "terms");
        // Disagreeing only shows a toast and leaves the terms open.
        click(terms, "bt_terms_disagree");
        assertEquals("You must agree to the terms to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isShowing());
        click(terms, "bt_terms_agree");
        waitFor(() -> login != null);
        // Agreeing creates exactly one server account (the guest), and its id is the one the game
        // received.
        assertEquals(1, AccountRoutes.accounts.size());
        assertTrue(AccountRoutes.accounts.containsKey(login.getUserId()));

        // J21: the float button is in the game's window once logged in; its click opens the account center.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews();
        // The float button is the last view added to the window manager.
        View fl = views.get(views.size() - 1);
        assertEquals(View.VISIBLE, fl.getVisibility());
        fl.performClick();
        UserCenterActivity center = openCenter();

        // J15, guest (nothing bound): logout tips; switch logs out.
        click(center, "tv_center_logout");
        Dialog tips = await(SwitchAccountTipsDialog.class);
        shot(tips, "switch_tips");
        // Pressing switch on the logout tips logs out, sets isLogoutSucc so the next login shows
        // the chooser, and finishes the center.
        assertEquals(View.VISIBLE, v(tips, "bt_switch_tips_switch").getVisibility());
        click(tips, "bt_switch_tips_switch");
        assertTrue(loggedOut);
        assertTrue(SPStoreUtil.getBoolean(act, "isLogoutSucc", false));
        assertTrue(center.isFinishing());
    }

    @Test
    public void gameAccountRegisterLoginForgotAndReset() throws Exception {
        // The logout flag makes the next login open the chooser instead of a guest login.
        SPStoreUtil.setBoolean(act, "isLogoutSucc", true);
        startLogin();
        Dialog chooser = await(LoginAccountDialog.class);
        shot(chooser, "login_chooser");
        click(chooser, "ll_switch_game_login");
        Dialog gameLogin = await(AQAccountLoginDialogAccount.class);
        click(gameLogin, "bt_login_register");

        // J4: register with an email code; a code not sent to that email is refused by the server.
        Dialog reg = await(RegisterAQAccountDialog.class);
        type(reg, "et_register_username", "player01");
        type(reg, "et_register_password", "secret11");
        type(reg, "et_register_email", "p1@example.com");
        click(reg, "tv_register_getcode");
        // The server records the code it emailed under the address, and the test reads it from
        // there.
        waitFor(() -> AccountRoutes.emailCodes.containsKey("p1@example.com"));
        shot(reg, "register");
        ((android.widget.CheckBox) v(reg, "cb_register_terms")).setChecked(true);
        // The typed code always differs from the real one: if the server's code is "000000" this
        // types "111111", otherwise "000000".
        type(reg, "et_register_code", "000000".equals(AccountRoutes.emailCodes.get("p1@example.com")) ? "111111" : "000000");
        click(reg, "bt_register_game_confirm");
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, "et_register_code", AccountRoutes.emailCodes.get("p1@example.com"));
        // The events are cleared right before the good confirm, so the count below sees only this
        // registration.
        AppsFlyerLib.EVENTS.clear();
        click(reg, "bt_register_game_confirm");
        waitFor(() -> login != null);
        String uid = login.getUserId();
        assertEquals("player01", AccountRoutes.accounts.get(uid).name);
        // Exactly one completed-registration event is sent.
        assertEquals(1, AppsFlyerLib.EVENTS.stream().filter(e -> "af_complete_registration".equals(e.name)).count());

        // J2, J3: back to the chooser, game login; empty field, wrong password, saved-account popup, good login.
        login = null;
        SPStoreUtil.setBoolean(act, "isLogoutSucc", true);
        startLogin();
        click(await(LoginAccountDialog.class), "ll_switch_game_login");
        gameLogin = await(AQAccountLoginDialogAccount.class);
        // The login form is prefilled with the saved account name.
        assertEquals("player01", text(gameLogin, "et_login_account"));
        shot(gameLogin, "game_login");
        click(gameLogin, "iv_login_account");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(id("lv_account_list"));
        // The saved-account popup lists the single registered account.
        assertEquals(1, list.getAdapter().getCount());
        popup.dismiss();
        type(gameLogin, "et_login_password", "");
        click(gameLogin, "bt_login_account");
        // An empty password is refused at once with a toast; the test checks it without waiting.
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        type(gameLogin, "et_login_password", "wrongpw11");
        click(gameLogin, "bt_login_account");
        // A wrong password is refused by the server, so the test waits for the toast.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        // J5, J6: forgot password -> image code -> reset by email code -> log in with the new password.
        click(gameLogin, "tv_forget_password");
        Dialog forgot = await(AQAccountForgetPasswordDialog.class);
        // The wait covers both the server issuing an image code for the name and the dialog
        // showing the image as a BitmapDrawable background.
        waitFor(() -> AccountRoutes.imageCodes.containsKey("player01") && v(forgot, "ivShowCode").getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        shot(forgot, "forget_password");
        type(forgot, "etAccountVerCode", AccountRoutes.imageCodes.get("player01"));
        click(forgot, "btnAccountConfirm");
        Dialog reset = await(AQAccountResetPasswordDialog.class);
        // The reset dialog is prefilled with the account's email.
        assertEquals("p1@example.com", text(reset, "etAccountEmail"));
        click(reset, "btnAccountSendEmail");
        waitFor(() -> AccountRoutes.emailCodes.containsKey("p1@example.com"));
        shot(reset, "reset_password");
        type(reset, "etAccountEmailCode", AccountRoutes.emailCodes.get("p1@example.com"));
        type(reset, "etAccountPassword", "newpass22");
        type(reset, "etAccountPasswordagain", "newpass22");
        click(reset, "btnAccountConfirm");
        // The dialog closes once the server accepts the reset.
        waitFor(() -> !reset.isShowing());
        // The server keeps the MD5 of the password, so the check hashes the new one the same way.
        assertEquals(MD5.md5("newpass22"), AccountRoutes.accounts.get(uid).passwordMd5);
        // await takes the newest showing login dialog after the reset.
        gameLogin = await(AQAccountLoginDialogAccount.class);
        type(gameLogin, "et_login_password", "newpass22");
        click(gameLogin, "bt_login_account");
        waitFor(() -> login != null);
        assertEquals(uid, login.getUserId());
    }

    @Test
    public void accountCenterBindsGameAccountEmailAndChangesPassword() throws Exception {
        guestLogin();
        String uid = login.getUserId();
        // Opens the center directly, not through the float button.
        AQAccountCenter.getInstance().showAccountCenter();
        UserCenterActivity center = openCenter();

        // The network test page entry.
        int before = ShadowDialog.getShownDialogs().size();
        click(center, "tv_account_center_network");
        Dialog net = ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().size() > before && net.isShowing());
        net.dismiss();

        // J15 -> J10 -> J11: logout tips, bind, bind a game account; the game gets onBindResult; J17 reward tip.
        click(center, "tv_center_logout");
        // The bind button on the logout tips leads to the bind chooser.
        click(await(SwitchAccountTipsDialog.class), "bt_switch_tips_bind");
        Dialog chooser = await(BdAccountDialog.class);
        shot(chooser, "bind_chooser");
        click(chooser, "ll_bind_game_account");
        Dialog bind = await(BdAQAccountDialog.class);
        type(bind, "et_bind_ayx_account", "player02");
        type(bind, "et_bind_ayx_password", "secret22");
        type(bind, "et_bind_ayx_email", "p2@example.com");
        click(bind, "bt_bind_ayx_getcode");
        waitFor(() -> AccountRoutes.emailCodes.containsKey("p2@example.com"));
        shot(bind, "bind_game_account");
        type(bind, "et_bind_ayx_code", AccountRoutes.emailCodes.get("p2@example.com"));
        ((android.widget.CheckBox) v(bind, "cb_bind_terms")).setChecked(true);
        click(bind, "bt_bind_confirm");
        Dialog reward = await(BindSuccessToRewardDialog.class);
        // The game hears 1, the game-account bit (index 1), and the guest's server account now has
        // the chosen name.
        assertEquals(1L, bound);
        assertEquals("player02", AccountRoutes.accounts.get(uid).name);
        shot(reward, "reward");
        click(reward, "bt_reward_confirm");
        // Confirming the reward closes it and the bind chooser.
        assertFalse(reward.isShowing() || chooser.isShowing());
        // The change-password row shows once a game account is bound.
        waitFor(() -> v(center, "tv_center_change_password").getVisibility() == View.VISIBLE);

        // J9: an account without an email binds one; the center refreshes.
        AccountRoutes.accounts.get(uid).email = "";
        center.sendBroadcast(new Intent("com.game.android.bind.game"));
        waitFor(() -> v(center, "tv_center_bind_email").getVisibility() == View.VISIBLE);
        click(center, "tv_center_bind_email");
        Dialog email = await(AQAccountBdEmailDialog.class);
        assertEquals("player02", text(email, "tvAccountUsername"));
        type(email, "etAccountEmail", "p3@example.com");
        click(email, "btnAccountSendEmail");
        waitFor(() -> AccountRoutes.emailCodes.containsKey("p3@example.com"));
        shot(email, "bind_email");
        type(email, "etAccountEmailCode", AccountRoutes.emailCodes.get("p3@example.com"));
        click(email, "btnAccountConfirm");
        // The row hides again once the email is bound.
        waitFor(() -> v(center, "tv_center_bind_email").getVisibility() == View.GONE);
        assertEquals("p3@example.com", AccountRoutes.accounts.get(uid).email);

        // J8: change the password with an email code.
        click(center, "tv_center_change_password");
        Dialog change = await(AQAccountChangePasswordDialog.class);
        assertEquals("p3@example.com", text(change, "et_change_email"));
        click(change, "et_change_getCode");
        waitFor(() -> AccountRoutes.emailCodes.containsKey("p3@example.com"));
        shot(change, "change_password");
        type(change, "et_change_verCode", AccountRoutes.emailCodes.get("p3@example.com"));
        type(change, "et_change_old_password", "secret22");
        type(change, "et_change_new_password", "newpass33");
        type(change, "et_change_determin_newpassword", "newpass33");
        click(change, "bt_change_confirm");
        waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MD5.md5("newpass33"), AccountRoutes.accounts.get(uid).passwordMd5);
        // The client still reads back the new password through SPAccountUtils, but sp_ckaccount
        // does not hold it in plain text.
        assertEquals("newpass33", SPAccountUtils.getPassword(act));
        assertFalse(act.getSharedPreferences("sp_ckaccount", 0).getAll().toString().contains("newpass33"));
    }

    @Test
    public void banNoticeBindTipsLoginFailedAndLoginOrBind() throws Exception {
        // J16: the ban notice with its countdown; closing it goes on to J12, the bind tips (shown from the first login here).
        AccountRoutes.tipsLoginCount = 1;
        // A ban notice with an hour left (3600 s), a message and a contact.
        AccountRoutes.banDisplay = new JSONObject().put("timeLeft", 3600).put("message", "Server maintenance")
                .put("contactDetails", "help@example.com");
        SPStoreUtil.setBoolean(act, "isAgree", true);
        startLogin();
        Dialog ban = await(AQReturnBanTipsDialog.class);
        assertEquals("Server maintenance", text(ban, "tv_ban_message"));
        assertEquals("Contact: help@example.com", text(ban, "tv_ban_contact"));
        String left = text(ban, "tv_ban_countdown");
        // Advances one second of the countdown.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The first read already shows just under an hour left (00:59:5x) and the read after one
        // second differs, so the countdown ticks.
        assertTrue(left, left.startsWith("Time remaining: 00:59:5") && !left.equals(text(ban, "tv_ban_countdown")));
        shot(ban, "ban");
        click(ban, "tv_ban_close");
        Dialog tips = await(BdAccountTipsDialog.class);
        shot(tips, "bind_tips");
        // No login reaches the game while the bind tips are showing.
        assertEquals(null, login);
        // No on the bind tips hands the login to the game.
        click(tips, "bt_bindtips_no");
        waitFor(() -> login != null);

        // J14: a banned guest's token login fails; retry logs in once the ban is lifted.
        AccountRoutes.banDisplay = null;
        // Banning the guest's id makes its next token login fail.
        AccountRoutes.banned.add(login.getUserId());
        login = null;
        startLogin();
        Dialog fail = await(LoginAccountFailTipsDialog.class);
        assertEquals("This account is banned", text(fail, "tv_login_fail_content"));
        shot(fail, "login_fail");
        // The ban is lifted before retry, so the retry succeeds.
        AccountRoutes.banned.clear();
        click(fail, "bt_login_fail");
        // J12 OK opens the bind chooser; closing it hands the login to the game.
        click(await(BdAccountTipsDialog.class), "bt_bindtips_ok");
        click(await(BdAccountDialog.class), "iv_bind_close");
        waitFor(() -> login != null);

        // J13: manual login -> login-or-bind; OK opens the bind chooser (closed: back to the failure tips), No the login chooser.
        AccountRoutes.banned.add(login.getUserId());
        startLogin();
        click(await(LoginAccountFailTipsDialog.class), "bt_login_fail_login");
        Dialog lob = await(LoginOrBindTipsDialog.class);
        shot(lob, "login_or_bind");
        click(lob, "bt_login_bind_ok");
        // Closing the bind chooser returns to the failure tips.
        click(await(BdAccountDialog.class), "iv_bind_close");
        click(await(LoginAccountFailTipsDialog.class), "bt_login_fail_login");
        // No leads to the login chooser.
        click(await(LoginOrBindTipsDialog.class), "bt_login_bind_no");
        assertTrue(await(LoginAccountDialog.class).isShowing());
    }

    // --- helpers ---

    /** The game's login call; AQClient ignores a second one within a second. */
    private void startLogin() {
        // Advancing the main looper one second runs the debounce's delayed reset, so consecutive
        // logins in one test are not dropped.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        GameClientApi.getInstance().login();
    }

    /**
     * With the terms agreed, login() signs in a guest and no dialog is shown.
     */
    private void guestLogin() throws Exception {
        SPStoreUtil.setBoolean(act, "isAgree", true);
        startLogin();
        waitFor(() -> login != null);
    }

    private UserCenterActivity openCenter() throws Exception {
        // The SDK only asks to start the center; the test takes that intent and builds the
        // activity from it.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        click(center, "btn_right");
        // The wait ends when the center's isForcedBind field reads false.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(center, "isForcedBind"));
        shot(center, "account_center");
        return center;
    }

    /**
     * Resolves a view id by name in the activity's package; an unknown name gives 0, and v then
     * fails on the null view.
     */
    private int id(String name) {
        return act.getResources().getIdentifier(name, "id", act.getPackageName());
    }

    /**
     * Works for both dialogs and activities and fails with the view's name when it is missing.
     */
    private View v(Object owner, String name) {
        View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(id(name)) : ((Activity) owner).findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    private void click(Object owner, String name) {
        // Idles after every click so its posted work runs before the next step.
        v(owner, name).performClick();
        idle();
    }

    private void type(Dialog d, String name, String text) {
        ((EditText) v(d, name)).setText(text);
    }

    private String text(Dialog d, String name) {
        return ((TextView) v(d, name)).getText().toString();
    }

    /**
     * Returns the newest shown dialog of the class that is still showing, waiting until one
     * exists.
     */
    private <D extends Dialog> D await(Class<D> c) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            // Searches newest first and stops at the first match.
            for (int i = all.size() - 1; i >= 0 && found[0] == null; i--) {
                // Older dialogs of the same class that were closed are skipped because they are
                // not showing.
                found[0] = c.isInstance(all.get(i)) && all.get(i).isShowing() ? all.get(i) : null;
            }
            return found[0] != null;
        });
        return c.cast(found[0]);
    }

    /**
     * Runs the tasks that are due now without moving the clock; delayed tasks need idleFor.
     */
    private void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
    }

    /** Saves what the window shows as target/shots/NAME.png (looked at by hand, not compared). */
    private void shot(Object owner, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lay out what changed
        View root = owner instanceof Dialog ? ((Dialog) owner).getWindow().getDecorView() : ((Activity) owner).getWindow().getDecorView();
        // Width and height are at least 1, because createBitmap refuses a zero size for a view
        // that is not laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Creates the folder on the first shot; an existing file of the same name is overwritten.
        new File("target/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
