/*
 * A single test of the SDK's test mode, switched on by putting isCpDebug=1 into the SDK params
 * before the game activity is built. With no stored user, login opens the register dialog filled
 * with a name and password the test server issues, and registering logs in and stores the name. A
 * second login opens the login dialog prefilled with that name. A wrong password there gives a
 * toast starting "2002_" and keeps the dialog open, and the right password logs in. The dialogs'
 * fields and buttons are found by exact class and position through views, because they have no
 * ids.
 */
package com.a.q.aq;

import static com.a.q.aq.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.a.q.aq.adapter.DefaultSDKListener;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.view.TeLoginDialog;
import com.a.q.aq.view.TeRegisterDialog;
import com.torvoto.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.TestModeRoutes;

/** Test mode (isCpDebug=1): the SDK's own register and login dialogs against the test account service. */
@RunWith(RobolectricTestRunner.class)
public class TestModeTest {
    /**
     * The listener appends every init and login result here, and the waits poll the sizes.
     */
    private final List<AQInitResult> inits = new ArrayList<>();
    private final List<AQLoginResult> logins = new ArrayList<>();

    /** The dialog's views of exactly this class, in layout order (the test dialogs build their views in code, without ids). */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // Exact class match, so subclasses of the requested type are not collected.
        if (view.getClass() == type) {
            found.add(type.cast(view));
        }
        // Depth-first, parent before children, which puts the name field at index 0 and the
        // password field at index 1.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        // Starts from the window's decor view, so every view the dialog added is searched.
        return views(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    @Test
    public void registerThenLoginWithTheStoredNameAndRefuseAWrongPassword() throws Exception {
        StandInServer.start();
        TestModeRoutes.reset();
        TestHost.bindFloatView();
        // A fixed android id keeps the device identity the same across runs.
        TestHost.setAndroidId("device-1");
        GameClientApi.getInstance().setSDKListener(new DefaultSDKListener() {
            @Override public void onInitResult(AQInitResult r) { inits.add(r); }
            @Override public void onLoginResult(AQLoginResult r) { logins.add(r); }
        });
        // Set before the activity is built.
        AQSDK.getInstance().getSDKParams().put("isCpDebug", "1");
        GameActivity activity = TestHost.startGame().get();
        // Login is only called once init has reported a result.
        waitFor(() -> !inits.isEmpty());

        // No stored test user: the register dialog, filled with the name and password the server issues.
        GameClientApi.getInstance().login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TeRegisterDialog);
        Dialog register = ShadowDialog.getLatestDialog();
        List<EditText> fields = views(register, EditText.class);
        // The name field fills in only after the server's answer arrives, so its text is polled
        // rather than read at once.
        waitFor(() -> fields.get(0).length() > 0);
        String name = fields.get(0).getText().toString();
        // The password field must match what the server recorded as issued for that name.
        assertEquals(TestModeRoutes.issued.get(name), fields.get(1).getText().toString());
        views(register, Button.class).get(1).performClick(); // "一键注册"
        waitFor(() -> logins.size() == 1);
        // The uid that login reports is the one the server stored for the new user.
        assertEquals(TestModeRoutes.users.get(name).uid, logins.get(0).getUserId());
        assertEquals(name, TeSPUtil.getUsername(activity));
        // The issued password must not appear anywhere in the sp_ckaccount preferences.
        assertFalse(activity.getSharedPreferences("sp_ckaccount", 0).getAll().toString().contains(TestModeRoutes.issued.get(name)));
        assertFalse(register.isShowing());

        // Stored user: the login dialog, prefilled; a wrong password is refused, the right one logs in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // login's 1 s guard
        // With a username now stored, this login opens the login dialog instead of the register
        // dialog.
        GameClientApi.getInstance().login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TeLoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        List<EditText> loginFields = views(login, EditText.class);
        assertEquals(name, loginFields.get(0).getText().toString());
        String password = loginFields.get(1).getText().toString();
        loginFields.get(1).setText("wrong");
        views(login, Button.class).get(1).performClick(); // "登录"
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("2002_"));
        // The refused attempt adds no login result, and the dialog stays open for another try.
        assertEquals(1, logins.size());
        assertTrue(login.isShowing());
        loginFields.get(1).setText(password);
        views(login, Button.class).get(1).performClick();
        waitFor(() -> logins.size() == 2);
        assertEquals(TestModeRoutes.users.get(name).uid, logins.get(1).getUserId());
    }
}
