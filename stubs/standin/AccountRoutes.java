/* Stand-in server (see StandInServer): the account service under /jk/user/app/ (DomainSuffix unset or "jk") and the bind gift /z/17.
 * Registers accounts (guest, game account, third-party and 100D ids), checks the MD5 passwords the client sends, issues session and login
 * tokens, keeps the bind bits (platform index i sets bit 1L << (i - 1), as AQCommonUtils reads them), "sends" email, phone and image codes
 * (kept below so a test can read the code) and answers in the client's letter keys. State is in the static fields; reset() clears it. */
package standin;

import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns each request under the account base path into a JSON reply. register strips the prefix and
 * any "/0/0" to get a route number, then hands it to answer, which reads the request's user,
 * session and verify objects and acts on the static maps. Login routes go through login, which
 * issues a fresh session token and returns userJson. Other routes check one of the two tokens each
 * account holds (login token or session token). Emailed and texted codes work once, because
 * takeCode deletes them. The "vcImage" route instead returns PNG bytes from image, and the image
 * code it records is checked by routes 14 and 13.
 */
public final class AccountRoutes {
    /**
     * Request paths begin with this prefix; register removes it to get the route, so
     * "/jk/user/app/24" becomes "24".
     */
    public static final String BASE = "/jk/user/app/";
    /**
     * Platform numbers as the client sends them in user.p: GAME sets bind bit 1L << 0 = 1, VI100D
     * sets 1L << 4 = 16 and is the one platform verified lets through without a token.
     */
    public static final int GAME = 1, VI100D = 5;

    /**
     * Values placed in result.a of each reply; every success uses OK, except route 27, which sends
     * forcedBind as its code.
     */
    public static final int OK = 2000, NO_ACCOUNT = 2001, WRONG_PASSWORD = 2002, ACCOUNT_EXISTS = 2003, WRONG_CODE = 2004,
            INVALID_SESSION = 2006, ALREADY_BOUND = 2008, UNVERIFIED = 2009, INVALID_TOKEN = 2030, BANNED = 2035;

    /** One account of the service. */
    public static final class Account {
        public final String uid;
        public String name = "";
        /**
         * Compared verbatim with the hash the client sends in user.b; the server never hashes
         * anything itself.
         */
        public String passwordMd5 = "";
        public String email = "";
        public String phone = "";
        /**
         * One bit per bound platform, set by bind and setGameAccount and tested by bound.
         */
        public long bindState;
        /**
         * Replaced on every successful login; routes 6, 8 and 15 compare it with session.a and
         * route 34 with session.e.
         */
        public String sessionToken = "";
        /**
         * Fixed for the life of the account; routes 21, 22 and 23 compare it with session.d, so it
         * survives logins that rotate the session token.
         */
        public final String loginToken = token();

        Account(String uid) {
            this.uid = uid;
        }
    }

    /** uid -> account. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** "platform:thirdId" -> uid of the account it is bound to. */
    public static final Map<String, String> thirdIds = new ConcurrentHashMap<>();
    /** Codes "sent": email -> code, phone -> code, username -> image code. */
    public static final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    public static final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    public static final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    /** uids whose logins answer 2035. */
    public static final Set<String> banned = ConcurrentHashMap.newKeySet();
    /** Every /z/17 body. */
    public static final List<JSONObject> gifts = new CopyOnWriteArrayList<>();
    /** Login reply: user.q (logins before the bind tips) and user.r (time from which they show). */
    public static int tipsLoginCount;
    public static String tipsTime;
    /** Login reply banDisplay (null = none) and userAuthStatus. */
    public static JSONObject banDisplay;
    public static int userAuthStatus;
    /** Route 27 answer: 0 = binding not forced. */
    public static int forcedBind;
    /**
     * Next uid handed out by create; reset sets it to 100001, so accounts get "100001", "100002",
     * and so on.
     */
    private static int nextUid;
    /**
     * Shared source of the digits in email, phone and image codes.
     */
    private static final Random random = new Random();

    static {
        // Runs reset once so the reply defaults hold before the first request arrives.
        reset();
    }

    private AccountRoutes() {
    }

    /**
     * Holds the class lock, as answer and image do, so a reset cannot interleave with a request
     * being handled.
     */
    public static synchronized void reset() {
        accounts.clear();
        thirdIds.clear();
        emailCodes.clear();
        phoneCodes.clear();
        imageCodes.clear();
        banned.clear();
        gifts.clear();
        tipsLoginCount = 3;
        tipsTime = "2020-01-01 00:00:00";
        banDisplay = null;
        userAuthStatus = 0;
        forcedBind = 0;
        nextUid = 100001;
    }

    static void register(StandInServer server) {
        server.on(BASE + "*", (path, query, body) -> {
            // A missing or empty body is treated as an empty object, so every later opt lookup
            // gives its default instead of throwing.
            JSONObject req = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String route = path.substring(BASE.length());
            // The image route answers with PNG bytes rather than JSON; its username comes from
            // user.a.
            if (route.equals("vcImage")) {
                return image(user(req).optString("a"));
            }
            // Strips "/0/0" from the route, so "24/0/0" is handled as "24".
            return answer(route.replace("/0/0", ""), req).toString();
        });
        server.on("/z/17", (path, query, body) -> {
            // Each gift body is kept as sent, in arrival order, for a test to inspect.
            gifts.add(new JSONObject(body));
            return result(OK, "ok").toString();
        });
    }

    /**
     * Dispatches on the route number; each case checks its preconditions in order and returns the
     * first failing result, so later checks and all state changes run only after the earlier
     * checks pass.
     */
    private static synchronized JSONObject answer(String route, JSONObject req) throws Exception {
        JSONObject user = user(req);
        // session and verify default to empty objects, so a missing code or token reads as "" and
        // fails the checks below.
        JSONObject session = obj(req, "session");
        String code = obj(req, "verify").optString("a");
        Account acct;
        switch (route) {
            case "20": // guest
                acct = create();
                // A guest login always makes a new account with no name, marked new in the reply.
                return login(acct, true);
            case "21": // uid + login token
                acct = accounts.get(user.optString("n"));
                // Resumes a login only when the uid in user.n exists and session.d holds that
                // account's login token.
                if (acct == null || !acct.loginToken.equals(session.optString("d"))) {
                    return result(INVALID_TOKEN, "Your login has expired, please log in again");
                }
                return login(acct, false);
            case "24": { // game account, third-party or 100D login
                int p = user.optInt("p");
                String id = user.optString("a");
                // Game accounts are found by name and need the exact password hash; the token
                // check below is skipped for them.
                if (p == GAME) {
                    acct = byName(id);
                    if (acct == null) {
                        return result(NO_ACCOUNT, "The account does not exist");
                    }
                    if (!acct.passwordMd5.equals(user.optString("b"))) {
                        return result(WRONG_PASSWORD, "Wrong password");
                    }
                    return login(acct, false);
                }
                // An empty third-party id, or a non-100D platform with no token, is refused before
                // anything is stored.
                if (id.isEmpty() || !verified(p, user, session)) {
                    return result(UNVERIFIED, "The sign-in could not be verified");
                }
                // Third-party ids are keyed by platform and id, e.g. platform 3 and id "abc" give
                // "3:abc".
                String uid = thirdIds.get(p + ":" + id);
                if (uid != null) {
                    return login(accounts.get(uid), false);
                }
                // First sign-in with this id: a new account is created and bound to it, and the
                // reply marks it new.
                acct = create();
                bind(acct, p, id);
                return login(acct, true);
            }
            case "26": // register a game account
                if (byName(user.optString("a")) != null) {
                    return result(ACCOUNT_EXISTS, "The account already exists");
                }
                // The code must match the one last sent to the email in user.d; takeCode consumes
                // it on success, so a retry needs a new code.
                if (!takeCode(emailCodes, user.optString("d"), code)) {
                    return result(WRONG_CODE, "Wrong verification code");
                }
                acct = create();
                setGameAccount(acct, user);
                return login(acct, true);
            case "25": // email code for register / bind
            case "4": // email or phone code
                // c equal to "1" texts the phone in user.e, anything else emails user.d; a new
                // code replaces any earlier one for the same address.
                if ("1".equals(user.optString("c"))) {
                    phoneCodes.put(user.optString("e"), newCode(6));
                } else {
                    emailCodes.put(user.optString("d"), newCode(6));
                }
                return result(OK, "Code sent");
            case "22": { // bind a third-party or 100D id
                acct = accounts.get(user.optString("n"));
                if (acct == null || !acct.loginToken.equals(session.optString("d"))) {
                    return result(INVALID_SESSION, "Invalid session, please log in again");
                }
                int p = user.optInt("p");
                String id = user.optString("a");
                if (id.isEmpty() || !verified(p, user, session)) {
                    return result(UNVERIFIED, "The sign-in could not be verified");
                }
                // Refused if this id is already bound to any account, or if this account already
                // has a binding for the platform.
                if (thirdIds.containsKey(p + ":" + id) || bound(acct, p)) {
                    return result(ALREADY_BOUND, "Already bound to an account");
                }
                bind(acct, p, id);
                return result(OK, "Account bound").put("user", userJson(acct, false));
            }
            case "34": // may a game account be bound?
                acct = accounts.get(user.optString("n"));
                // This route checks the session token from session.e, while route 23 below checks
                // the login token from session.d.
                if (acct == null || !acct.sessionToken.equals(session.optString("e"))) {
                    return result(INVALID_SESSION, "Invalid session, please log in again");
                }
                return bound(acct, GAME) ? result(ALREADY_BOUND, "Already bound to an account") : result(OK, "ok");
            case "23": // bind a game account to the logged-in one
                acct = accounts.get(user.optString("n"));
                if (acct == null || !acct.loginToken.equals(session.optString("d"))) {
                    return result(INVALID_SESSION, "Invalid session, please log in again");
                }
                if (bound(acct, GAME)) {
                    return result(ALREADY_BOUND, "Already bound to an account");
                }
                if (byName(user.optString("a")) != null) {
                    return result(ACCOUNT_EXISTS, "The account already exists");
                }
                if (!takeCode(emailCodes, user.optString("d"), code)) {
                    return result(WRONG_CODE, "Wrong verification code");
                }
                setGameAccount(acct, user);
                return result(OK, "Account bound").put("user", userJson(acct, false));
            case "27": // forced bind?
                // result.a carries forcedBind itself, so the default reply has code 0, not OK.
                return result(forcedBind, forcedBind == 0 ? "not forced" : "forced");
            case "14": // check the image code
            case "13": // bind information, after the image code
                // Both routes need the image code last drawn for this account's name, compared
                // case-insensitively; 14 only checks it, while 13 also consumes it and returns
                // name, email and phone.
                acct = byName(user.optString("a"));
                if (acct == null) {
                    return result(NO_ACCOUNT, "The account does not exist");
                }
                if (code.isEmpty() || !code.equalsIgnoreCase(imageCodes.get(acct.name))) {
                    return result(WRONG_CODE, "Wrong verification code");
                }
                if (route.equals("14")) {
                    return result(OK, "ok");
                }
                imageCodes.remove(acct.name);
                return result(OK, "ok").put("user", new JSONObject().put("a", acct.name).put("d", acct.email).put("e", acct.phone));
            case "7": { // reset the password with an email or phone code
                acct = byName(user.optString("a"));
                if (acct == null) {
                    return result(NO_ACCOUNT, "The account does not exist");
                }
                // verify.b equal to 1 resets through the phone, anything else through the email.
                boolean byPhone = obj(req, "verify").optInt("b") == 1;
                String to = byPhone ? acct.phone : acct.email;
                // The chosen address must be bound to the account, equal the one in the request,
                // and hold the matching unused code.
                if (to.isEmpty() || !to.equals(user.optString(byPhone ? "e" : "d"))
                        || !takeCode(byPhone ? phoneCodes : emailCodes, to, code)) {
                    return result(WRONG_CODE, "Wrong verification code");
                }
                acct.passwordMd5 = user.optString("b");
                return result(OK, "Password changed");
            }
            case "6": // change the password: b = new, g = old, d = email
                acct = byName(user.optString("a"));
                if (acct == null) {
                    return result(NO_ACCOUNT, "The account does not exist");
                }
                // Needs the session token in session.a as well as the old password hash in user.g
                // and an email code.
                if (!acct.sessionToken.equals(session.optString("a"))) {
                    return result(INVALID_SESSION, "Invalid session, please log in again");
                }
                if (!acct.passwordMd5.equals(user.optString("g"))) {
                    return result(WRONG_PASSWORD, "Wrong password");
                }
                // An account with no email can never pass this step, so its password cannot be
                // changed through this route.
                if (acct.email.isEmpty() || !acct.email.equals(user.optString("d")) || !takeCode(emailCodes, acct.email, code)) {
                    return result(WRONG_CODE, "Wrong verification code");
                }
                acct.passwordMd5 = user.optString("b");
                return result(OK, "Password changed");
            case "8": // bind an email
                acct = byName(user.optString("a"));
                if (acct == null || !acct.sessionToken.equals(session.optString("a"))) {
                    return result(INVALID_SESSION, "Invalid session, please log in again");
                }
                if (!takeCode(emailCodes, user.optString("d"), code)) {
                    return result(WRONG_CODE, "Wrong verification code");
                }
                acct.email = user.optString("d");
                return result(OK, "Email bound");
            case "15": // the bound email
                acct = byName(user.optString("a"));
                if (acct == null || !acct.sessionToken.equals(session.optString("a"))) {
                    return result(INVALID_SESSION, "Invalid session, please log in again");
                }
                return result(OK, "ok").put("user", new JSONObject().put("a", acct.name).put("d", acct.email));
            default:
                return null;
        }
    }

    /** The login reply for an account: a fresh session token, its login token and what the client stores. */
    private static JSONObject login(Account acct, boolean isNew) throws Exception {
        // A banned uid gets BANNED before a token is issued, so the account keeps its previous
        // session token.
        if (banned.contains(acct.uid)) {
            return result(BANNED, "This account is banned");
        }
        // A new session token on each login makes the previous one fail on routes 6, 8, 15 and 34.
        acct.sessionToken = token();
        JSONObject reply = result(OK, "ok")
                .put("user", userJson(acct, isNew))
                .put("session", new JSONObject().put("a", acct.sessionToken).put("d", acct.loginToken))
                .put("userAuthStatus", userAuthStatus);
        if (banDisplay != null) {
            reply.put("banDisplay", banDisplay);
        }
        return reply;
    }

    /** Name in a and b, email in d and f (callers read both), uid n, bind bits o. */
    private static JSONObject userJson(Account acct, boolean isNew) throws Exception {
        // q and r come from the global tip settings, and s is 1 only for a login that created the
        // account.
        return new JSONObject().put("a", acct.name).put("b", acct.name).put("d", acct.email).put("f", acct.email)
                .put("n", acct.uid).put("o", acct.bindState).put("q", tipsLoginCount).put("r", tipsTime).put("s", isNew ? 1 : 0);
    }

    private static JSONObject result(int code, String message) throws Exception {
        // result(2004, "Wrong verification code") gives {"result":{"a":2004,"b":"Wrong
        // verification code"}}.
        return new JSONObject().put("result", new JSONObject().put("a", code).put("b", message));
    }

    private static Account create() {
        // Registers the account under its uid before returning it, so callers only fill in fields.
        Account acct = new Account(String.valueOf(nextUid++));
        accounts.put(acct.uid, acct);
        return acct;
    }

    /**
     * Linear scan over all accounts; a null or empty name returns null, so unnamed guest accounts
     * are never found by name.
     */
    private static Account byName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account acct : accounts.values()) {
            if (name.equals(acct.name)) {
                return acct;
            }
        }
        return null;
    }

    private static void setGameAccount(Account acct, JSONObject user) {
        acct.name = user.optString("a");
        acct.passwordMd5 = user.optString("b");
        acct.email = user.optString("d");
        // Sets the GAME bit (value 1) without touching bits from other platforms.
        acct.bindState |= 1L << (GAME - 1);
    }

    private static void bind(Account acct, int platform, String thirdId) {
        thirdIds.put(platform + ":" + thirdId, acct.uid);
        // Platform p sets bit p - 1; e.g. platform 3 sets 1L << 2 = 4.
        acct.bindState |= 1L << (platform - 1);
    }

    private static boolean bound(Account acct, int platform) {
        return (acct.bindState & (1L << (platform - 1))) != 0;
    }

    /** Third-party platforms (not 100D) must bring the token they signed in with. */
    private static boolean verified(int platform, JSONObject user, JSONObject session) {
        // The token is user.t when present, otherwise session.e; either one being non-empty is
        // enough.
        return platform == VI100D || !user.optString("t", session.optString("e")).isEmpty();
    }

    private static boolean takeCode(Map<String, String> codes, String to, String code) {
        // Fails on a null or empty address or code, or on a mismatch; only a match removes the
        // stored code.
        if (to == null || to.isEmpty() || code == null || code.isEmpty() || !code.equals(codes.get(to))) {
            return false;
        }
        codes.remove(to);
        return true;
    }

    private static JSONObject user(JSONObject req) {
        return obj(req, "user");
    }

    private static JSONObject obj(JSONObject req, String key) {
        JSONObject o = req.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    /**
     * Each character is a digit 0-9, and leading zeros are kept, e.g. "042917".
     */
    private static String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String token() {
        // 32 hex characters, with the dashes of a random UUID removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new 4-digit image code for the user, drawn as seven-segment digits (no fonts needed) into a PNG. */
    private static synchronized byte[] image(String username) throws IOException {
        // Overwrites any earlier code for this username; routes 13 and 14 read it back by the
        // account's stored name.
        String code = newCode(4);
        imageCodes.put(username, code);
        // Segments a..g of each digit: bit 0 = a (top) ... bit 6 = g (middle).
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x20, 0x30, 0x80));
        for (int i = 0; i < code.length(); i++) {
            int s = segments[code.charAt(i) - '0'];
            // Digit i starts at x = 12 + 26i, so four 16-pixel digits end at 106 within the
            // 120-pixel width, and each spans y 8 to 40 within the height of 48.
            int x = 12 + i * 26, y = 8, w = 16, h = 16, t = 3;
            if ((s & 1) != 0) g.fillRect(x, y, w, t);
            if ((s & 2) != 0) g.fillRect(x + w - t, y, t, h);
            if ((s & 4) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((s & 8) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((s & 16) != 0) g.fillRect(x, y + h, t, h);
            if ((s & 32) != 0) g.fillRect(x, y, t, h);
            // The middle bar starts one pixel above the two vertical halves' join at y + h.
            if ((s & 64) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PNG is encoded in memory and returned to register as the reply body.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
