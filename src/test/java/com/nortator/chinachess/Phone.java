package com.nortator.chinachess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.nortator.games.sdk.core.DLCore;

import dalvik.system.PathClassLoader;
import sdkserver.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The phone's part for the start command and the tests: the app's activities started, finished and
 * answered as the system would, the looper run, touches on the shown windows, and screenshots.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * stack, stopped, callers and requests run in parallel: index i of each describes the same
     * activity. Every add and remove must touch all four.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Boolean> stopped = new ArrayList<>();
    /** For each activity of the stack, the one that started it for a result and the intent it did (else nulls). */
    private final List<Activity> callers = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /** Intents the app started that no activity of its own answers (browser, settings...). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * This is the latest intent started with a request code of 0 or more. answer() hands its
     * result back.
     */
    private Intent lastForResult;
    /** The request the system's permission dialog shows, and the activity that made it. */
    private Intent permissionRequest;
    private Activity permissionRequester;
    /** The activity last resumed (one of the stack, or one that a test built itself) until it pauses. */
    private Activity resumed;
    /**
     * Numbers screenshots per Phone from 00. A new Phone starts at 00 again and overwrites the
     * earlier files.
     */
    private int shot;

    /** Tests of one run share the app's static state: each app starts later than the last one did. */
    private static int starts;
    /**
     * The real standard output. It is kept to pass whole lines on and to restore in close().
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * System.out is replaced for the whole JVM until close() runs.
     */
    public Phone() {
        // Lua's side prints what it receives: kept for printed(), and passed on
        System.setOut(new PrintStream(new OutputStream() {
            // The bytes of the current line. A line reaches the real output only when its newline
            // arrives, so an unfinished last line is kept in printed but never shown.
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                printed.write(b);
                if (b != '\n') {
                    line.write(b);
                } else {
                    // Whole lines are decoded as UTF-8 here, so a multibyte character is never
                    // split.
                    stdout.println(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                }
            }
        }, true, StandardCharsets.UTF_8));
        // On a phone the app's threads carry the app's dex class loader (the SDK's anti-cheat
        // check casts it to BaseDexClassLoader); here one without dex files, over the test's
        Thread.currentThread().setContextClassLoader(new PathClassLoader("", Phone.class.getClassLoader()));
        // The nth Phone of a run moves the clock on by n hours, so every start comes later than
        // the one before.
        ShadowSystemClock.advanceBy(Duration.ofHours(++starts));
        // The SDK drops an onAppCreate that comes within a second (wall clock) of the last one: when
        // the last test started its app less than a second before, CCApp's call was lost. Run it again.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        DLCore.sharedInstance().onAppCreate(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                resumed = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
                // This clears only when the tracked activity pauses, so a late pause of an older
                // activity doesn't drop the current one.
                if (resumed == a) resumed = null;
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /** Whether a line was printed, such as a Lua call "name argument". */
    public boolean printed(String line) {
        // Searches everything printed since this Phone was made. The match must be a whole line.
        return printed.toString(StandardCharsets.UTF_8).lines().anyMatch(line::equals);
    }

    /** Lets the app run until the line is printed (answers of the server come on other threads), 10 s at most. */
    public boolean await(String line) throws Exception {
        // Each round lets 25 ms of the app's clock pass and sleeps 25 ms of real time for the
        // server's threads. There are 200 rounds at most.
        for (int i = 0; i < 200 && !printed(line); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // This settles even on a match, so what the line set going finishes before the caller
        // checks.
        settle();
        // Checked again because the loop can end at its limit without the line.
        return printed(line);
    }

    public void close() {
        System.setOut(stdout);
    }

    /** Starts the app with the SDK server stand-in and agrees to the privacy dialog: the game's activity is on top. */
    public SdkServer startGame() throws Exception {
        SdkServer server = SdkServer.startFor(app);
        launchApp();
        // The launcher is recorded so that the loop below ends once any other activity is on top.
        Activity launcher = top();
        waitFor(5000);
        // the privacy dialog shows on the first start of a process; later starts go straight on
        for (int i = 0; i < 200 && top() == launcher; i++) {
            // findShown doesn't wait. When no dialog shows, the loop only settles. After 200
            // rounds it gives up without failing, leaving whatever is on top.
            View agree = findShown("同意");
            if (agree != null) tap(agree, -1, -1);
            settle();
        }
        return server;
    }

    /** Starts the app's launcher activity, as the home screen does. */
    public void launchApp() throws Exception {
        // This is null when the package has no launcher activity, and nothing is started then.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) launch(launch, null);
        settle();
    }

    public void click(String name) throws InterruptedException {
        // A negative x makes tap aim at the view's centre.
        tap(find(name), -1, -1);
    }

    /**
     * Sets the text directly, with no key events or focus change.
     */
    public void type(String name, String text) throws InterruptedException {
        ((TextView) find(name)).setText(text);
    }

    public void tap(float x, float y) {
        // x and y are coordinates in the top shown window and must not be negative, since a
        // negative x means the view's centre.
        tap(topWindow(), x, y);
    }

    public void back() {
        View w = topWindow();
        // Sent as a down followed by an up, as a real key press arrives.
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Lets ms milliseconds of the app's clock pass. */
    public void waitFor(long ms) {
        // Only the looper's clock moves. Background threads are not waited for; settle() does
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Answers the last activity started for a result with RESULT_OK and the data. */
    public void answer(Intent data) {
        // The result goes to the top activity, whichever one asked.
        shadowOf(top()).receiveResult(lastForResult, Activity.RESULT_OK, data);
    }

    /** The system's document picker: the user picks files of this machine. */
    public void pick(String... paths) {
        // The provider answers queries for name, type and size. The content itself comes from the
        // streams registered below.
        Robolectric.setupContentProvider(Documents.class, Documents.AUTHORITY);
        Intent data = new Intent();
        for (String path : paths) {
            Uri uri = new Uri.Builder().scheme("content").authority(Documents.AUTHORITY)
                    .path(new File(path).getAbsolutePath()).build();
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    // The file is opened on each read, so it can be read more than once. A missing
                    // file fails at read time, not at pick().
                    return new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            // A single path is set as the data, as for a single pick. Two or more go only into the
            // clip data, as for a multiple pick.
            if (paths.length == 1) data.setData(uri);
            else if (data.getClipData() == null) data.setClipData(ClipData.newRawUri("", uri));
            else data.getClipData().addItem(new ClipData.Item(uri));
        }
        answer(data);
    }

    /** The documents the picker hands out: files of this machine, by path (their streams are registered with the resolver). */
    public static class Documents extends ContentProvider {
        static final String AUTHORITY = "phone.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The path is a file of this machine, as pick() builds it.
            File f = new File(uri.getPath());
            MatrixCursor c = new MatrixCursor(projection);
            // projection must not be null, because its length sizes the row. Unknown columns get
            // 0.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case DocumentsContract.Document.COLUMN_DISPLAY_NAME: row[i] = f.getName(); break;
                    case DocumentsContract.Document.COLUMN_MIME_TYPE:
                        row[i] = f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
                        break;
                    case DocumentsContract.Document.COLUMN_SIZE: row[i] = f.length(); break;
                    default: row[i] = 0;
                }
            }
            // A missing file gives an empty cursor.
            if (f.exists()) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every document is reported as binary, whatever its name.
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The user's answer to the system's permission dialog, handed back as the system does (which ends
     * the activity's request, so that a later one asks again).
     */
    public void answerPermissions(boolean allow) throws Exception {
        // A request is only seen once started() runs, so settle once before giving up.
        if (permissionRequest == null) settle();
        if (permissionRequest == null) throw new IllegalStateException("no permission dialog shown");
        Intent request = permissionRequest;
        // Cleared before answering, so each dialog is answered once and a later request waits for
        // its own.
        permissionRequest = null;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granted before the result arrives, so a check made in the app's callback already sees
        // the permission.
        if (allow) shadowOf(app).grantPermissions(names);
        // The result code is RESULT_OK even on a refusal. The refusal is in the results array.
        shadowOf(permissionRequester).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    public Intent lastForResult() {
        return lastForResult;
    }

    // ---- activities: the system's part (start, finish, results) ----

    public Activity top() {
        // A finished activity stays on top until settle removes it.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent, Activity caller) throws ClassNotFoundException {
        ActivityInfo info = null;
        ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
        if (r != null) info = r.activityInfo;
        // An intent that resolves to nothing, or to another package, is only recorded and never
        // launched.
        if (info == null || !app.getPackageName().equals(info.packageName)) {
            System.out.println("started outside the app: " + intent);
            outside.add(intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        int below = stack.size() - 1;
        // The one below pauses before the new one is created and stops only after it is set up, in
        // the system's order. An already stopped one is left alone.
        if (below >= 0 && !stopped.get(below)) stack.get(below).pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        stopped.add(false);
        callers.add(caller);
        // The intent is kept only for a start for result, because settle returns the result with
        // it.
        requests.add(caller == null ? null : intent);
        c.setup();
        // A translucent activity leaves the one below visible, so that one stays paused rather
        // than stopped.
        if (below >= 0 && !stopped.get(below) && !translucent(c.get())) {
            stack.get(below).stop();
            stopped.set(below, true);
        }
        System.out.println("activity: " + cls.getName());
    }

    /** The activity in front, which starts what comes next: the last one resumed, else the top one. */
    private Activity front() {
        // resumed may be an activity a test built outside the stack.
        return resumed != null ? resumed : top();
    }

    /** The activities started since the last look, in order; a permission request is kept for answerPermissions. */
    private List<ShadowActivity.IntentForResult> started() {
        // The shadow of the app's instrumentation records each start, whichever activity made it.
        Object system = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // the system keeps each start in two lists (with request code, and without), newest first:
        // taken from both at once, none is launched twice
        while ((next = ReflectionHelpers.callInstanceMethod(system, "getNextStartedActivityForResult")) != null) {
            // Takes the same start off the second list so it isn't launched again later.
            shadowOf(app).getNextStartedActivity();
            // Each start goes in at the front because the lists give the newest first, so started
            // ends in the order of starting.
            started.add(0, next);
        }
        for (Iterator<ShadowActivity.IntentForResult> i = started.iterator(); i.hasNext(); ) {
            next = i.next();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                // the system's permission dialog, not an activity of the app
                System.out.println("permission dialog: " + String.join(" ",
                        next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                permissionRequest = next.intent;
                // The activity in front made the request, so it gets the answer.
                permissionRequester = front();
                i.remove();
            } else if (next.requestCode >= 0) {
                lastForResult = next.intent;
            }
        }
        return started;
    }

    /** The system's part of setRequestedOrientation: the top activity turned to the asked side. */
    private boolean turn() {
        if (stack.isEmpty()) return false;
        int asked = top().getRequestedOrientation();
        int now = app.getResources().getConfiguration().orientation;
        // The four landscape and four portrait requests pick a side. Anything else keeps the
        // current side.
        int want = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE
                : asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                ? Configuration.ORIENTATION_PORTRAIT : now;
        if (want == now) return false;
        // The qualifiers change for the whole environment, but only the top activity is told.
        RuntimeEnvironment.setQualifiers(want == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        stack.get(stack.size() - 1).configurationChange();
        // A turn counts as a change, so settle keeps going afterwards.
        return true;
    }

    private static boolean translucent(Activity a) {
        // Read from the activity's theme, and false when the theme doesn't set it.
        TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean on = t.getBoolean(0, false);
        t.recycle();
        return on;
    }

    /** Lets the looper run and background work finish, starting and finishing activities as asked. */
    public void settle() throws Exception {
        // Settling ends after 8 quiet rounds in a row, which is about 200 ms with no start,
        // finish, turn or queued message, or after 200 rounds.
        int quiet = 0;
        for (int round = 0; round < 200 && quiet < 8; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            boolean changed = false;
            List<ShadowActivity.IntentForResult> started;
            // Repeats because the launched activities can start more during setup.
            while (!(started = started()).isEmpty()) {
                // The caller is taken once per batch, before these launches change what is in
                // front.
                Activity by = front();
                for (ShadowActivity.IntentForResult next : started) launch(next.intent, next.requestCode >= 0 ? by : null);
                changed = true;
            }
            // Goes from the top down, so removing index i leaves lower indexes valid, and several
            // finished activities leave in one round.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().isFinishing()) continue;
                ActivityController<? extends Activity> c = stack.remove(i);
                boolean wasStopped = stopped.remove(i);
                Activity caller = callers.remove(i);
                Intent request = requests.remove(i);
                if (!wasStopped) {
                    // After the removal, i equal to the size means it was the top, the only one
                    // still resumed. A lower one that was not stopped is only paused.
                    if (i == stack.size()) c.pause();
                    c.stop();
                }
                c.destroy();
                changed = true;
                int top = stack.size() - 1;
                // back means the removed one was the top and another is below it, which comes back
                // to the front.
                boolean back = i == stack.size() && top >= 0;
                // Restarted before its result and resumed after it, the order the system uses.
                if (back && stopped.get(top)) stack.get(top).restart();
                // its result (RESULT_CANCELED and no data if it set none) to the activity that started
                // it for one, before that one resumes
                if (caller != null && !caller.isDestroyed()) {
                    // The caller gets the result even when it isn't the one below, as long as it
                    // isn't destroyed.
                    shadowOf(caller).receiveResult(request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                if (back) {
                    stack.get(top).resume();
                    stopped.set(top, false);
                }
            }
            changed |= turn();
            // A looper that isn't idle still has messages queued for later, so the round isn't
            // quiet.
            quiet = changed || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            Thread.sleep(25);
        }
        System.out.println("[top: " + (top() == null ? "none" : top().getClass().getSimpleName()) + "]");
    }

    // ---- windows: touches and screenshots ----

    /** The shown windows, bottom to top, from the topmost opaque activity up (all of them if none is opaque). */
    private List<View> windows() {
        // All windows the window manager holds, in the order they were added, dialogs and popups
        // included.
        List<View> all = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        int from = 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            int at = all.indexOf(a.getWindow().getDecorView());
            // Translucent activities are passed over, so what lies below them still counts as
            // shown.
            if (at >= 0 && !translucent(a)) {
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
        // Throws IndexOutOfBoundsException when no window is shown.
        return w.get(w.size() - 1);
    }

    /** The shown view whose id name (else text) is name, waiting for it up to 5 s. */
    public View find(String name) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            View v = findShown(name);
            if (v != null) return v;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        throw new IllegalArgumentException("no shown view " + name);
    }

    private View findShown(String name) {
        List<View> w = windows();
        // The name is tried as an app id, then as a platform id such as button1. Only when neither
        // exists is it matched as text.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        // The top window comes first, so a dialog's view wins over one beneath it.
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = id != 0 ? w.get(i).findViewById(id) : withText(w.get(i), name);
            // findViewById can return a hidden view; isShown also checks its parents.
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static View withText(View v, String text) {
        // The text must match whole and exactly.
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
            // A view not yet laid out has no centre, so its click runs directly and bypasses touch
            // handling.
            if (v.getWidth() == 0) {
                v.performClick();
                return;
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // A view at (100, 40) sized 200×60 is touched at (200, 70).
            x = at[0] + v.getWidth() / 2f;
            y = at[1] + v.getHeight() / 2f;
        }
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        // The down and up come 50 ms apart at the same point, well short of a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public File screenshot(String line) throws Exception {
        DisplayMetrics d = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(d.widthPixels, d.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View v : windows()) {
            if (v.getWidth() == 0 || v.getHeight() == 0) continue;
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
                if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // A window that dims behind it darkens everything drawn so far. A dimAmount of
                    // 0.6 gives alpha 153.
                    canvas.drawColor(Color.argb((int) (255 * p.dimAmount), 0, 0, 0));
                }
            }
            canvas.save();
            // Windows smaller than the display, such as dialogs, are centred, and full-size ones
            // start at the corner. An 800-wide dialog on a 1080-wide screen is moved 140 across.
            canvas.translate((d.widthPixels - v.getWidth()) / 2f * (v.getWidth() < d.widthPixels ? 1 : 0),
                    (d.heightPixels - v.getHeight()) / 2f * (v.getHeight() < d.heightPixels ? 1 : 0));
            v.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory of the run.
        File dir = new File("target/start");
        dir.mkdirs();
        // Other characters become "_" and the name is cut to 40 characters, so "start game!" as
        // the first shot gives 00-start_game_.png.
        File file = new File(dir, String.format("%02d-%s.png", shot++,
                line.replaceAll("[^A-Za-z0-9._-]+", "_").replaceAll("^(.{0,40}).*", "$1")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
