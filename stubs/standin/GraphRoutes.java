/* Stand-in server (see StandInServer): Facebook Graph API's app requests (graph.facebook.com, reached through HttpsTunnel).
 * GET /me/apprequests?access_token=… answers {"data":[{"id":…},…]} with the requests held for that token's user; DELETE /{request id}
 * ?access_token=… removes one of them. A run adds requests to appRequests. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GraphRoutes {
    /** access token -> ids of the app requests held for its user. */
    public static final Map<String, List<String>> appRequests = new ConcurrentHashMap<>();

    private GraphRoutes() {
    }

    static void register(StandInServer server) {
        server.on("/me/apprequests", (path, query, body) -> {
            JSONArray data = new JSONArray();
            // An unknown or missing token gets an empty list here; the Graph API answers an OAuth
            // error.
            for (String id : held(query)) {
                data.put(new JSONObject().put("id", id));
            }
            return new JSONObject().put("data", data).toString();
        });
        // DELETE /{request id}: a path that no other route takes; anything else stays unanswered (404).
        server.on("/*", (path, query, body) ->
                "DELETE".equals(StandInServer.method()) && held(query).remove(path.substring(1)) ? "{\"success\":true}" : null);
    }

    private static List<String> held(String query) {
        String token = query == null ? "" : query.replaceFirst("^(.*&)?access_token=([^&]*).*$", "$2");
        return appRequests.getOrDefault(token, Collections.emptyList());
    }
}
