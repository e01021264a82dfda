package com.nortator.chinachess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"), not a test: its name is outside surefire's default includes.
 * Runs the app as a phone would (Application, then the launcher activity and whatever it starts),
 * with the SDK server stand-in beside it, then does the host's part: one line at a time from the
 * file named by -Dstart.input (else standard input) it runs a call that Lua makes or a user's touch
 * on the main thread, lets the looper run, and saves a PNG of the screen under target/start/.
 * Lines:
 *   Class.method arg ...   a static method (PlatformFunction, AppActivity, sdk.ad classes..., short
 *                          or full class name), or an instance method of the top activity; "quoted"
 *                          or 'quoted' arguments, converted to the parameter types
 *   click NAME             tap the shown view whose id name (or else text) is NAME
 *   type NAME TEXT         set the text of the shown EditText whose id name is NAME
 *   tap X Y                tap the top window at X,Y
 *   back                   press Back
 *   wait MS                let MS milliseconds of the app's clock pass
 *   pick URI               answer the last activity started for a result with RESULT_OK and URI
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String[] PACKAGES = {"", "com.nortator.chinachess.", "org.cocos2dx.lua.",
            "com.nortator.sdk.ad.", "org.cocos2dx.lib.", "com.nortator.sdk.channel."};
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Boolean> stopped = new ArrayList<>();
    private Intent lastForResult;
    private Application app;
    private int shot;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startServer();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: " + app.getClass().getName() + " -> " + launch);
        if (launch != null) launch(launch);
        settle();
        screenshot("start");
        String input = System.getProperty("start.input");
        BufferedReader in = new BufferedReader(input == null || input.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(input));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                runLine(tokens(line));
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("! " + cause);
            }
            settle();
            screenshot(line);
        }
    }

    /** The SDK server stand-in (stubs/sdkserver), started beside the app when it is built. */
    private void startServer() {
        try {
            Class<?> server = Class.forName("com.nortator.sdkserver.SdkServer");
            Object url = server.getMethod("start", android.content.Context.class).invoke(null, app);
            System.out.println("server: " + url);
        } catch (ClassNotFoundException e) {
            System.out.println("server: no SDK server stand-in in this build");
        } catch (ReflectiveOperationException e) {
            System.out.println("server: " + e.getCause());
        }
    }

    private void runLine(List<String> t) throws Exception {
        String cmd = t.get(0);
        switch (cmd) {
            case "click": tap(find(t.get(1)), -1, -1); return;
            case "type": ((TextView) find(t.get(1))).setText(t.get(2)); return;
            case "tap": tap(topWindow(), Float.parseFloat(t.get(1)), Float.parseFloat(t.get(2))); return;
            case "back":
                View w = topWindow();
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(t.get(1)))); return;
            case "pick":
                Intent data = new Intent().setData(Uri.parse(t.get(1)));
                shadowOf(top()).receiveResult(lastForResult, Activity.RESULT_OK, data);
                return;
            default: call(cmd, t.subList(1, t.size()));
        }
    }

    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> cls = null;
        for (String p : PACKAGES) {
            try {
                cls = Class.forName(p + target.substring(0, dot));
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (cls == null) throw new ClassNotFoundException(target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), m.getParameterTypes()[i]);
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object self = Modifier.isStatic(m.getModifiers()) ? null : top();
            Object result = m.invoke(self, values);
            if (m.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    private static Object convert(String s, Class<?> type) {
        if (type == String.class) return s.equals("null") ? null : s;
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == boolean.class || type == Boolean.class) {
            if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
            return Boolean.parseBoolean(s);
        }
        throw new IllegalArgumentException(type.getName());
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '"' || c == '\'') {
                StringBuilder b = new StringBuilder();
                for (i++; i < line.length() && line.charAt(i) != c; i++) {
                    if (c == '"' && line.charAt(i) == '\\' && i + 1 < line.length()) i++;
                    b.append(line.charAt(i));
                }
                out.add(b.toString());
                i++;
            } else {
                int end = line.indexOf(' ', i);
                if (end < 0) end = line.length();
                out.add(line.substring(i, end));
                i = end;
            }
        }
        return out;
    }

    // ---- activities: the system's part (start, finish, results) ----

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        ActivityInfo info = null;
        ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
        if (r != null) info = r.activityInfo;
        if (info == null || !app.getPackageName().equals(info.packageName)) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        int below = stack.size() - 1;
        if (below >= 0 && !stopped.get(below)) stack.get(below).pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        stopped.add(false);
        c.setup();
        if (below >= 0 && !stopped.get(below) && !translucent(c.get())) {
            stack.get(below).stop();
            stopped.set(below, true);
        }
        System.out.println("activity: " + cls.getName());
    }

    private Intent nextStarted() {
        if (top() == null) return shadowOf(app).getNextStartedActivity();
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next != null && next.requestCode >= 0) lastForResult = next.intent;
        return next == null ? null : next.intent;
    }

    private static boolean translucent(Activity a) {
        TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean on = t.getBoolean(0, false);
        t.recycle();
        return on;
    }

    /** Lets the looper run and background work finish, starting and finishing activities as asked. */
    private void settle() throws Exception {
        int quiet = 0;
        for (int round = 0; round < 200 && quiet < 8; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            boolean changed = false;
            Intent next;
            while ((next = nextStarted()) != null) {
                launch(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().isFinishing()) continue;
                ActivityController<? extends Activity> c = stack.remove(i);
                boolean wasStopped = stopped.remove(i);
                if (!wasStopped) {
                    if (i == stack.size()) c.pause();
                    c.stop();
                }
                c.destroy();
                changed = true;
                int top = stack.size() - 1;
                if (i == stack.size() && top >= 0) {
                    if (stopped.get(top)) stack.get(top).restart();
                    stack.get(top).resume();
                    stopped.set(top, false);
                }
            }
            quiet = changed || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            Thread.sleep(25);
        }
        System.out.println("[top: " + (top() == null ? "none" : top().getClass().getSimpleName()) + "]");
    }

    // ---- windows: touches and screenshots ----

    /** The shown windows, bottom to top, from the topmost opaque activity up. */
    private List<View> windows() {
        List<View> all = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        int from = 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            int at = all.indexOf(a.getWindow().getDecorView());
            if (at >= 0 && (!translucent(a) || i == 0)) {
                from = at;
                break;
            }
        }
        List<View> shown = new ArrayList<>();
        for (View v : all.subList(from, all.size())) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) shown.add(v);
        }
        return shown;
    }

    private View topWindow() {
        List<View> w = windows();
        return w.get(w.size() - 1);
    }

    private View find(String name) {
        List<View> w = windows();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = id != 0 ? w.get(i).findViewById(id) : withText(w.get(i), name);
            if (v != null && v.isShown()) return v;
        }
        throw new IllegalArgumentException("no shown view " + name);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap at the view's centre (or at x,y of a window), through its window as a finger's. */
    private static void tap(View v, float x, float y) {
        if (x < 0) {
            if (v.getWidth() == 0) {
                v.performClick();
                return;
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            x = at[0] + v.getWidth() / 2f;
            y = at[1] + v.getHeight() / 2f;
        }
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void screenshot(String line) throws Exception {
        DisplayMetrics d = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(d.widthPixels, d.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View v : windows()) {
            if (v.getWidth() == 0 || v.getHeight() == 0) continue;
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
                if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * p.dimAmount), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate((d.widthPixels - v.getWidth()) / 2f * (v.getWidth() < d.widthPixels ? 1 : 0),
                    (d.heightPixels - v.getHeight()) / 2f * (v.getHeight() < d.heightPixels ? 1 : 0));
            v.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shot++,
                line.replaceAll("[^A-Za-z0-9._-]+", "_").replaceAll("^(.{0,40}).*", "$1")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
