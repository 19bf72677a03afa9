/* Stand-in server (see StandInServer): ad-network config (POST /z/16). Answers from the static list below; tests change it (e.g. appKey
 * "fail" or "skip" for the ad stand-in) or set resultCode (102 = no config) and call reset() between runs. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdRoutes {
    /** Ad-network entries: name, appId, appKey, priority, time, rewardedVideoPlaceId<n> / normalVideoPlaceId<n>. */
    public static final List<JSONObject> ads = new CopyOnWriteArrayList<>();
    /** 0 = config follows; 102 = no config; anything else makes the client retry. */
    public static int resultCode;
    /** Requests received, to check the client's retries. */
    public static int requests;

    static {
        reset();
    }

    private AdRoutes() {
    }

    public static void reset() {
        ads.clear();
        ads.add(CoreRoutes.json("{\"name\":\"mopub\",\"appId\":\"app1\",\"appKey\":\"key1\",\"priority\":1,\"time\":2,"
                + "\"rewardedVideoPlaceId1\":\"rv-1\"}"));
        resultCode = 0;
        requests = 0;
    }

    static void register(StandInServer server) {
        server.on("/z/16", (path, query, body) -> {
            requests++;
            JSONObject answer = new JSONObject().put("resultCode", resultCode).put("ip", "127.0.0.1");
            if (resultCode == 0) {
                answer.put("result", new JSONArray(ads));
            }
            return answer.toString();
        });
    }
}
