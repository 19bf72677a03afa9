/* Stand-in server (see StandInServer): init data, event upload, role report, crash reports, update check, activity list, self-check uploads,
 * network monitoring, an echo for Lua's httpsRequest and small web pages (and the Support page /kf3/index.html). Keeps what it is told in
 * the static fields below; tests read and set them and call reset() between runs. Also stands in for ip-api.com's /json/ (network info),
 * reached because every run sets the JVM's http and https proxy to this server (pom.xml's argLine; loopback addresses bypass it). */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreRoutes {
    /** data.network of /z/init (InitDataBean.DataBean.Net); numbers as strings. */
    public static JSONObject network;
    /** data.share of /z/init: 1 = that share target is offered. */
    public static JSONObject share;
    /** data.agreement of /z/init. */
    public static JSONObject agreement;
    /** Activity id -> page URL, answered by /z/activities. */
    public static final Map<String, String> activities = new ConcurrentHashMap<>();
    /** Newest app version answered by /z/update; 0 = nothing newer. */
    public static int versionCode;
    public static int downLoadType;
    public static String appUrl;
    /** Every uploaded event (one JSONObject per event), role report and accepted crash report. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> roleReports = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> crashes = new CopyOnWriteArrayList<>();
    /** Size of every event upload request, refused ones included. */
    public static final List<Integer> eventBatches = new CopyOnWriteArrayList<>();
    /** When set, event uploads get resultCode -1 and crash reports code "1"; nothing is kept. */
    public static boolean refuseEvents;
    public static boolean refuseCrashes;
    /** Minutes until the next event upload, answered as result.time. */
    public static int eventTime;
    /** Self-check uploads by type (interface, event, payparam, parter). */
    public static final Map<String, List<JSONObject>> selfChecks = new ConcurrentHashMap<>();
    /** Query strings of the monitoring GETs (/logstores/...), e.g. with delay_ms. */
    public static final List<String> monitoring = new CopyOnWriteArrayList<>();

    static {
        reset();
    }

    private CoreRoutes() {
    }

    public static void reset() {
        network = json("{\"targetIps\":\"127.0.0.1,localhost\",\"pingTimes\":\"2\",\"pingTimeout\":\"1\",\"pingTimeInterval\":\"1\","
                + "\"maxCount\":\"5\",\"monitoringSwitch\":true,\"monitoringTargetIp\":\"127.0.0.1\",\"monitoringInterval\":\"1\","
                + "\"monitoringProject\":\"127\",\"monitoringHost\":\"0.0.1:" + StandInServer.PORT + "\",\"monitoringLogstore\":\"net\"}");
        share = json("{\"facebookSwitch\":1,\"instagramSwitch\":1,\"twitterSwitch\":1,\"lineSwitch\":1,\"kakaoTalkSwitch\":1}");
        agreement = json("{\"agreementSwitch\":0,\"appAgreementVersion\":1,\"userAgreementUrl\":\"" + StandInServer.HOST
                + "/pages/user.html\",\"privacyAgreementUrl\":\"" + StandInServer.HOST + "/pages/privacy.html\"}");
        activities.clear();
        activities.put("1", StandInServer.HOST + "/pages/activity.html");
        versionCode = 0;
        downLoadType = 1;
        appUrl = StandInServer.HOST + "/pages/app.html";
        events.clear();
        roleReports.clear();
        crashes.clear();
        eventBatches.clear();
        refuseEvents = false;
        refuseCrashes = false;
        eventTime = 3;
        selfChecks.clear();
        monitoring.clear();
    }

    static void register(StandInServer server) {
        server.on("/z/init", (path, query, body) -> new JSONObject()
                .put("result", new JSONObject().put("code", 0).put("message", "ok"))
                .put("data", new JSONObject().put("network", network).put("share", share).put("agreement", agreement))
                .toString());
        server.on("/z/activities", (path, query, body) -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> e : activities.entrySet()) {
                list.put(new JSONObject().put("id", e.getKey()).put("url", e.getValue()));
            }
            return new JSONObject().put("resultCode", 0).put("a", list).toString();
        });
        server.on("/z/update", (path, query, body) -> new JSONObject().put("resultCode", 0).put("a", new JSONObject()
                .put("versionCode", versionCode).put("downLoadType", downLoadType).put("appUrl", appUrl)).toString());
        server.on("/api/z/r", (path, query, body) -> {
            roleReports.add(new JSONObject(body));
            return "{\"resultCode\":0}";
        });
        server.on("/api/z/a", (path, query, body) -> {
            JSONArray list = new JSONArray(body);
            eventBatches.add(list.length());
            if (refuseEvents) {
                return "{\"resultCode\":-1,\"errMsg\":\"refused\"}";
            }
            for (int i = 0; i < list.length(); i++) {
                events.add(list.getJSONObject(i));
            }
            return new JSONObject().put("resultCode", 0).put("result", new JSONObject().put("time", eventTime)).toString();
        });
        server.on("/api/z/e", (path, query, body) -> {
            if (refuseCrashes) {
                return "{\"code\":\"1\"}";
            }
            crashes.add(new JSONObject(body));
            return "{\"code\":\"0\"}";
        });
        server.on("/selfCheck/api/*", (path, query, body) -> {
            String type = path.substring("/selfCheck/api/".length());
            selfChecks.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(new JSONObject(body));
            return "{\"resultCode\":1}";
        });
        server.on("/echo*", (path, query, body) -> body);
        server.on("/logstores/*", (path, query, body) -> {
            monitoring.add(query == null ? "" : query);
            return "{}";
        });
        // Only status and query come back, plus lang copied from the query; ip-api.com's /json/
        // also gives country, region, city, isp and more, and has no lang field.
        server.on("/json/", (path, query, body) -> new JSONObject().put("status", "success")
                .put("query", StandInServer.clientAddress()).put("lang", query == null ? "" : query.replaceFirst("^.*lang=", "")).toString());
        StandInServer.Handler page = (path, query, body) -> "<html><body><h1>" + path.substring(path.indexOf('/', 1) + 1)
                + "</h1><p>" + (query == null ? "" : query) + "</p></body></html>";
        server.on("/pages/*", page);
        server.on("/kf3/index.html", page); // the account center's Support panel
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
