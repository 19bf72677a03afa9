/* Stand-in server (see StandInServer): the 100D partner's member service (auth.account.example, auth.partner-login.example and
 * auth.member-service.example, reached through HttpsTunnel). POST /member/reg registers a member, POST /member/login checks its
 * password; answers carry the partner's resCode (the client's TrConstants codes) and, on success, memberInfo.memberNo. Members are
 * kept in the static map. */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MemberRoutes {
    public static final String SUCCESS = "C502570000000", TAKEN = "E502576000006", UNKNOWN_USER = "E502576000005",
            WRONG_PASSWORD = "E502576000008";

    /** loginId -> the registration (loginId, loginPwd, fullName, email, telphone) with its memberNo. */
    public static final Map<String, JSONObject> members = new ConcurrentHashMap<>();
    private static int nextMemberNo = 500001;

    private MemberRoutes() {
    }

    static void register(StandInServer server) {
        server.on("/member/reg", (path, query, body) -> {
            JSONObject req = new JSONObject(body);
            synchronized (MemberRoutes.class) {
                String loginId = req.optString("loginId");
                if (members.containsKey(loginId)) {
                    return answer(TAKEN, "The user already exists", null);
                }
                members.put(loginId, req.put("memberNo", "M" + nextMemberNo++));
                return answer(SUCCESS, "ok", req);
            }
        });
        server.on("/member/login", (path, query, body) -> {
            JSONObject req = new JSONObject(body);
            JSONObject member = members.get(req.optString("loginId"));
            if (member == null) {
                return answer(UNKNOWN_USER, "Invalid username", null);
            }
            if (!member.optString("loginPwd").equals(req.optString("loginPwd"))) {
                return answer(WRONG_PASSWORD, "Wrong password", null);
            }
            return answer(SUCCESS, "ok", member);
        });
    }

    private static String answer(String resCode, String resMsg, JSONObject member) throws Exception {
        JSONObject reply = new JSONObject().put("resCode", resCode).put("resMsg", resMsg);
        if (member != null) {
            reply.put("memberInfo", new JSONObject().put("memberNo", member.getString("memberNo")));
        }
        return reply.toString();
    }
}
