/*
 * Checks the small rules the account code relies on. It covers the bind bitmask helpers and which
 * sign-ins need token verification, then the username, password, email and time checks and the
 * seconds formatter. It also checks the error texts NetApiClient returns for server codes, and
 * that saved passwords and passwords containing ':' or ';' read back unchanged. The last checks
 * are a cookie removal and the method of a request built by HeadBuilder. Each test is independent;
 * only the error-text test needs the account center initialised first.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.nets.okhttp.builder.HeadBuilder;
import com.a.q.aq.accounts.nets.okhttp.cookie.store.MemoryCookieStore;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** The rules the account flows rest on: bind bits, input checks, times and the server codes' texts. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void bindBitsFollowThePlatformIndex() {
        // Platform index i is bit 1 << (i - 1), as the stand-in server sets them.
        assertTrue(AQCommonUtils.isBindGAME(1));
        assertTrue(AQCommonUtils.isBindFB(2));
        assertTrue(AQCommonUtils.isBindTW(4));
        assertTrue(AQCommonUtils.isBindGoogle(8));
        assertTrue(AQCommonUtils.isBind100D(16));
        assertTrue(AQCommonUtils.isBindVk(32));
        // 256 is 1 << 8, so LINE is platform index 9, the same index isNeedVerify(9) and the "9:"
        // key in ThirdLoginTest use.
        assertTrue(AQCommonUtils.isBindLine(256));
        // 1 | 8 sets only the bits of index 1 (game) and index 4 (Google); the Facebook (2),
        // Twitter (4) and LINE (256) bits stay clear, and 0 has no bit set at all.
        long gameAndGoogle = 1 | 8;
        assertFalse(AQCommonUtils.isBindFB(gameAndGoogle) || AQCommonUtils.isBindTW(gameAndGoogle)
                || AQCommonUtils.isBindLine(gameAndGoogle) || AQCommonUtils.isBindGAME(0));
        // Only third-party sign-ins are verified by token; the game account (1) and 100D (5) are not.
        assertFalse(AQCommonUtils.isNeedVerify(1) || AQCommonUtils.isNeedVerify(5));
        // Indices 2, 4 and 9 are the Facebook, Google and LINE sign-ins that the login tests
        // drive.
        assertTrue(AQCommonUtils.isNeedVerify(2) && AQCommonUtils.isNeedVerify(4) && AQCommonUtils.isNeedVerify(9));
    }

    @Test
    public void inputChecksAndTimes() {
        // The second name is exactly 20 characters and passes, while the 21-character name on the
        // next line fails, so 20 is the upper bound.
        assertTrue(AQCommonUtils.checkUserName("player_1") && AQCommonUtils.checkUserName("abcdefghij0123456789"));
        // A 5-character name, a name with a space and null are all refused; null gives false
        // rather than an exception.
        assertFalse(AQCommonUtils.checkUserName("abc12") || AQCommonUtils.checkUserName("player one")
                || AQCommonUtils.checkUserName("abcdefghij01234567890") || AQCommonUtils.checkUserName(null));
        // Passwords, unlike names, may contain spaces and punctuation.
        assertTrue(AQCommonUtils.checkPassword("123456") && AQCommonUtils.checkPassword("pass word!"));
        // 6 characters pass and 5 fail, and 21 characters fail.
        assertFalse(AQCommonUtils.checkPassword("12345") || AQCommonUtils.checkPassword("123456789012345678901"));
        assertTrue(AQCommonUtils.checkEmail("a.b@example.com"));
        // An address with nothing after '@' and the empty string are both refused.
        assertFalse(AQCommonUtils.checkEmail("a.b@") || AQCommonUtils.checkEmail(""));
        // Times use the "yyyy-MM-dd HH:mm:ss" form.
        assertTrue(AQCommonUtils.hasTimePassed("2020-01-01 00:00:00"));
        // A future time, an empty string and text that does not parse all give false; none of them
        // throws.
        assertFalse(AQCommonUtils.hasTimePassed("2999-01-01 00:00:00") || AQCommonUtils.hasTimePassed("")
                || AQCommonUtils.hasTimePassed("soon"));
        // 3725 s is 1 h (3600 s) + 2 min (120 s) + 5 s, written as "01:02:05".
        assertEquals("01:02:05", AQCommonUtils.secondFormatString(3725));
    }

    @Test
    public void serverCodesMapToTheirTexts() {
        Activity context = Robolectric.setupActivity(Activity.class);
        // getErrorMsg only works after init, which stores the ids that NetApiClient reads.
        AQAccountCenter.getInstance().init(context, new InitParam()); // NetApiClient reads the ids the SDK's init keeps
        assertEquals("Error 2002: wrong password", NetApiClient.getErrorMsg(context, 2002));
        // 2001 and 2013 share one message.
        assertEquals(NetApiClient.getErrorMsg(context, 2001), NetApiClient.getErrorMsg(context, 2013));
        // 2000 and 2035 both get the generic failure text.
        assertEquals("Request failed", NetApiClient.getErrorMsg(context, 2000));
        assertEquals("Request failed", NetApiClient.getErrorMsg(context, 2035));
    }

    @Test
    public void savedPasswordsCookiesAndHeadRequestsKeepTheirForm() {
        Activity context = Robolectric.setupActivity(Activity.class);
        // The ':' and ';' in these passwords must survive being stored and read back per user.
        AQAccountUtils.saveUsers(context, "player_one", "pass:word");
        AQAccountUtils.saveUsers(context, "player_two", "semi;colon");
        SPAccountUtils.setPassword(context, "secret11");
        SPVI100DAccountUtils.setTlPassword(context, "secret22");
        assertEquals("pass:word", AQAccountUtils.getPassWord(context, "player_one"));
        assertEquals("semi;colon", AQAccountUtils.getPassWord(context, "player_two"));
        assertEquals("secret11", SPAccountUtils.getPassword(context));
        assertEquals("secret22", SPVI100DAccountUtils.getTlPassword(context));
        // Saved passwords are not in the preferences files in clear text.
        String saved = context.getSharedPreferences("sp_ckaccount", 0).getAll() + " "
                + context.getSharedPreferences("sp_tlaccount", 0).getAll();
        // The dump itself is the failure message, so a failing run shows what was stored; the
        // check for "semi" also catches a partial leak of "semi;colon".
        assertFalse(saved, saved.contains("pass:word") || saved.contains("semi") || saved.contains("secret"));
        HttpUrl url = HttpUrl.get("http://127.0.0.1/");
        // Removing a cookie that was never added reports false.
        assertFalse(new MemoryCookieStore().remove(url, Cookie.parse(url, "a=b")));
        // The request reaches OkHttp with the HEAD method.
        assertEquals("HEAD", new HeadBuilder().url("http://127.0.0.1/").build().getOkHttpRequest().generateRequest().method());
    }
}
