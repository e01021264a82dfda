// Part of the SDK server stand-in (see SdkServer): the launcher's privacy endpoints and the core's
// app update check.
package sdkserver;

import org.json.JSONObject;

public final class LauncherApi {

    private LauncherApi() {
    }

    public static void register(final SdkServer server) {
        // privacy version (LauncherNetwork.fetchPrivacyVersion): game_id, channel, app_version
        server.route("/sdkop/support/ysxy", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (request.param("game_id").isEmpty()) {
                    return failure(1, "game_id 不能为空");
                }
                return new JSONObject().put("code", 0).put("message", "ok")
                        .put("privacy_version", server.privacyVersion)
                        .put("notify_level", 3);
            }
        });
        // the signed-in user's personal information list (LauncherNetwork.getPrivacyUrl): sdktoken
        server.route("/sdk/v2/privacy/info", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                String uid = server.sessions.get(request.param("sdktoken"));
                if (uid == null) {
                    return failure(-1, "登录已失效，请重新登录");
                }
                return new JSONObject().put("code", 0).put("message", "ok")
                        .put("url", server.url() + "/privacy/collection.html?uid=" + uid);
            }
        });
        server.route("/privacy/collection.html", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) {
                return "<html><body><h3>个人信息收集清单</h3><p>用户 " + request.param("uid") + "</p></body></html>";
            }
        });
        // app update check (AppUpdateUtil.doCheckUpdate): gameid, channel, versioncode, packagename, apksignature
        server.route("/sdkop/checkappupdate", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                int versionCode;
                try {
                    versionCode = Integer.parseInt(request.param("versioncode"));
                } catch (NumberFormatException e) {
                    return failure(1, "versioncode 无效");
                }
                if (request.param("gameid").isEmpty() || versionCode >= server.latestVersionCode) {
                    return failure(1, "当前已是最新版本");
                }
                return new JSONObject().put("code", 0).put("message", "ok")
                        .put("title", "亲爱的玩家，新版本上线啦：")
                        .put("description", server.latestVersionName + " 版本更新")
                        .put("force", false)
                        .put("versionname", server.latestVersionName)
                        .put("apkurl", server.url() + "/apk/" + request.param("packagename") + "-" + server.latestVersionName + ".apk")
                        .put("apkmd5", "")
                        .put("apksize", 0);
            }
        });
    }

    static JSONObject failure(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
