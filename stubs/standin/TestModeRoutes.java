/* Stand-in server (see StandInServer): the test-mode (isCpDebug=1) account service of TeRegisterDialog and TeLoginDialog.
 * /z/c/16 issues a new name and password and keeps them, /z/c/17 registers a name with the MD5 password the client sends,
 * /z/c/1 checks name and MD5 password. Answers result.a (2000 ok) and result.b, user.a, session.a. State below; reset() clears it. */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TestModeRoutes {
    /** One registered test user. */
    public static final class User {
        public final String uid;
        public final String passwordMd5;

        User(String uid, String passwordMd5) {
            this.uid = uid;
            this.passwordMd5 = passwordMd5;
        }
    }

    /** Names issued by /z/c/16 -> the password issued with them. */
    public static final Map<String, String> issued = new ConcurrentHashMap<>();
    /** Registered name -> user. */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger();

    static {
        reset();
    }

    private TestModeRoutes() {
    }

    public static void reset() {
        issued.clear();
        users.clear();
        next.set(1000);
    }

    static void register(StandInServer server) {
        server.on("/z/c/16", (path, query, body) -> {
            String name = "test" + next.incrementAndGet();
            String password = UUID.randomUUID().toString().substring(0, 8);
            issued.put(name, password);
            return answer(2000, "ok").put("user", new JSONObject().put("a", name).put("b", password)).toString();
        });
        server.on("/z/c/17", (path, query, body) -> {
            JSONObject user = new JSONObject(body).getJSONObject("user");
            String name = user.optString("a");
            if (name.isEmpty() || users.containsKey(name)) {
                return answer(2003, "account exists or has no name").toString();
            }
            users.put(name, new User(String.valueOf(next.incrementAndGet()), user.optString("b")));
            return loggedIn(users.get(name));
        });
        server.on("/z/c/1", (path, query, body) -> {
            JSONObject user = new JSONObject(body).getJSONObject("user");
            User found = users.get(user.optString("a"));
            if (found == null) {
                return answer(2001, "no such account").toString();
            }
            if (!found.passwordMd5.equals(user.optString("b"))) {
                return answer(2002, "wrong password").toString();
            }
            return loggedIn(found);
        });
    }

    private static JSONObject answer(int code, String message) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("a", code).put("b", message));
    }

    private static String loggedIn(User user) throws Exception {
        return answer(2000, "ok").put("user", new JSONObject().put("a", user.uid))
                .put("session", new JSONObject().put("a", UUID.randomUUID().toString())).toString();
    }
}
