// Part of the SDK server stand-in (see SdkServer): the event server's error log, where the in-game
// web page reports a page that failed to load (page/network/LogNetwork: one "log" field).
package sdkserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class PageApi {

    /** The log of each error report received, as sent. */
    public static final List<JSONObject> ERRORS = new CopyOnWriteArrayList<>();

    private PageApi() {
    }

    public static void register(final SdkServer server) {
        server.route("/event/error", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (request.param("log").isEmpty()) {
                    return new JSONObject().put("code", 1).put("message", "log 为空");
                }
                ERRORS.add(new JSONObject(request.param("log")));
                return new JSONObject().put("code", 0).put("message", "ok");
            }
        });
    }
}
