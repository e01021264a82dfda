// Part of the SDK server stand-in (see SdkServer): the data side's activation log (core
// ActiveLogNetwork: msgtype 2, loginfo with the app_activate event).
package sdkserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class DataApi {

    /** The loginfo of each activation log received, as sent. */
    public static final List<JSONObject> ACTIVATIONS = new CopyOnWriteArrayList<>();

    private DataApi() {
    }

    public static void register(final SdkServer server) {
        server.route("/bigdata/log/client/sdk", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (!"2".equals(request.param("msgtype")) || request.param("loginfo").isEmpty()) {
                    return new JSONObject().put("code", 1).put("message", "msgtype 或 loginfo 无效");
                }
                ACTIVATIONS.add(new JSONObject(request.param("loginfo")));
                return new JSONObject().put("code", 0).put("message", "ok");
            }
        });
    }
}
