package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nortator.games.sdk.core.DLCore;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers of the game activity and the Lua side: small files in the app's private storage
 * (such as the first-install marker), and opening other apps through DLCore.
 * setContext must run first, with the game activity.
 */
public class LuajHelper {
    /**
     * This is null until setContext runs, and every method below then throws NullPointerException.
     * That exception is not an IOException, so the catches don't stop it.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    /** The file's content, or "" when it doesn't exist yet. */
    public static String getFileContent(String fileName) {
        // A missing file throws FileNotFoundException, which is an IOException, so it ends in the
        // empty string below just as a read failure does.
        try (FileInputStream in = sContext.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only once they are all read, so a character split
            // across two buffers stays whole. This matches saveFileContent's encoding.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }

    public static void saveFileContent(String fileName, String content) {
        // MODE_PRIVATE replaces any earlier content instead of appending. A failed write is only
        // logged, so the caller can't tell it failed.
        try (FileOutputStream out = sContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("LuajHelper", "saveFileContent " + fileName + ": " + e.getMessage());
        }
    }

    public static boolean canOpenApplication(String packageName) {
        // The cast needs the context given to setContext to be an Activity.
        return DLCore.sharedInstance().canOpenApp((Activity) sContext, packageName);
    }

    /** Opens the installed app, else its page in the app market, else the fallback link. */
    public static void openApplication(String packageName, String disappearLink) {
        DLCore.sharedInstance().openApp((Activity) sContext, packageName, disappearLink);
    }
}
