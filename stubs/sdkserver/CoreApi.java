// Part of the SDK server stand-in (see SdkServer): the core's loading-screen images (core
// LoadingPZNetwork: the list at /sdkop/pz/loading, then each image by its URL; the one image it
// offers is a plain PNG of the size the SDK accepts, 3200x1440 landscape or 1440x3200 portrait) and
// the hidden config page's region lookup (core AppConfigDialog, /sdkop/pz).
package sdkserver;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoreApi {

    private CoreApi() {
    }

    public static void register(final SdkServer server) {
        server.route("/sdkop/pz/loading", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (request.param("gameid").isEmpty()) {
                    return new JSONObject().put("code", 1).put("message", "gameid 无效");
                }
                long now = System.currentTimeMillis() / 1000;
                byte[] png = image(server.loadingPortrait);
                JSONArray data = new JSONArray().put(new JSONObject()
                        .put("image", server.url() + "/pz/loading/" + (server.loadingPortrait ? "portrait" : "landscape") + ".png")
                        .put("imagemd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(png))))
                        .put("starttime", now - 3600)
                        .put("endtime", now + 30L * 24 * 3600));
                return new JSONObject().put("code", 0).put("data", data);
            }
        });
        server.route("/sdkop/pz", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                // one region: the game parameters stay as sent, the SDK host is the one typed, else this server
                JSONObject gameParams = new JSONObject(request.param("gameparams").isEmpty() ? "{}" : request.param("gameparams"));
                String host = request.param("sdkparams").isEmpty() ? server.url() : request.param("sdkparams");
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("gameparams", gameParams)
                        .put("sdkparams", new JSONObject().put("sdk_server_host", host)));
            }
        });
        server.route("/pz/loading/landscape.png", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                return image(false);
            }
        });
        server.route("/pz/loading/portrait.png", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                return image(true);
            }
        });
    }

    /** A solid dark-green PNG of the loading size. */
    static byte[] image(boolean portrait) throws Exception {
        int width = portrait ? 1440 : 3200;
        int height = portrait ? 3200 : 1440;
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = 0x1b;
            row[2 + x * 3] = 0x5e;
            row[3 + x * 3] = 0x20;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) deflate.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes("ISO-8859-1"));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
