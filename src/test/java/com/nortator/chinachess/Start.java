package com.nortator.chinachess;

import sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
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
 *   type NAME TEXT         set the text of the shown view whose id name is NAME
 *   tap X Y                tap the top window at X,Y
 *   back                   press Back
 *   allow, deny            answer the system's permission dialog
 *   wait MS                let MS milliseconds pass on the app's clock and the wall clock (the
 *                          SDK's repeat guards read the latter)
 *   pick PATH ...          pick files of this machine in the document picker the app opened
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * "" comes first so a full class name resolves as written. The first package that has the
     * class wins, so a short name found in two packages resolves to the earlier one.
     */
    private static final String[] PACKAGES = {"", "com.nortator.chinachess.", "org.cocos2dx.lua.",
            "com.nortator.sdk.ad.", "org.cocos2dx.lib.", "com.nortator.sdk.channel."};
    private Phone phone;

    @Test
    public void run() throws Exception {
        phone = new Phone();
        // Clears the last run's screenshots. listFiles returns null when target/start doesn't
        // exist yet, so a first run skips this.
        File[] old = new File("target/start").listFiles();
        if (old != null) for (File f : old) f.delete();
        // the SDK server stand-in beside the app, which its saved server URL points at
        SdkServer.startFor(phone.app);
        System.out.println("start: " + phone.app.getClass().getName());
        phone.launchApp();
        System.out.println("screen: " + phone.screenshot("start"));
        String input = System.getProperty("start.input");
        // An empty -Dstart.input counts as unset and reads standard input.
        BufferedReader in = new BufferedReader(new InputStreamReader(input == null || input.isEmpty()
                ? System.in : new FileInputStream(input), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and # comments run nothing and get no screenshot.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                runLine(tokens(line));
                phone.settle();
            } catch (Throwable t) {
                // A method called through reflection throws InvocationTargetException, so it is
                // unwrapped to print the app's own exception. A failed line skips settle but still
                // gets its screenshot, and the loop goes on.
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("! " + cause);
                cause.printStackTrace(System.out);
            }
            System.out.println("screen: " + phone.screenshot(line));
        }
    }


    private void runLine(List<String> t) throws Exception {
        // The line is trimmed and not empty, so there is always a first token. A command missing
        // its arguments throws IndexOutOfBoundsException, which is reported like any failed line.
        switch (t.get(0)) {
            case "click": phone.click(t.get(1)); return;
            case "type": phone.type(t.get(1), t.get(2)); return;
            case "tap": phone.tap(Float.parseFloat(t.get(1)), Float.parseFloat(t.get(2))); return;
            case "back": phone.back(); return;
            case "allow": phone.answerPermissions(true); return;
            case "deny": phone.answerPermissions(false); return;
            case "wait": pass(Long.parseLong(t.get(1))); return;
            case "pick": phone.pick(t.subList(1, t.size()).toArray(new String[0])); return;
            default: call(t.get(0), t.subList(1, t.size()));
        }
    }

    /** Lets ms milliseconds pass on the app's clock and, at least as many, on the wall clock. */
    private void pass(long ms) throws InterruptedException {
        // The deadline is taken before waitFor, so wall time waitFor already used counts. With ms
        // = 1000 and waitFor taking 300, it sleeps 700 more.
        long end = System.currentTimeMillis() + ms;
        phone.waitFor(ms);
        long left = end - System.currentTimeMillis();
        if (left > 0) Thread.sleep(left);
    }

    private void call(String target, List<String> args) throws Exception {
        // lastIndexOf keeps package dots in the class part: "org.cocos2dx.lib.Cocos2dxHelper.f"
        // gives class org.cocos2dx.lib.Cocos2dxHelper and method f. A target without a dot throws
        // StringIndexOutOfBoundsException below.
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
        // getMethods lists public methods, inherited ones too. The first with this name, this
        // argument count and convertible arguments is called.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), m.getParameterTypes()[i]);
            } catch (IllegalArgumentException e) {
                // The arguments don't fit this overload, so the next one is tried.
                // NumberFormatException is an IllegalArgumentException, so "abc" for an int skips
                // it too.
                continue;
            }
            // Instance methods run on the activity on top; static ones get no receiver.
            Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : phone.top(), values);
            if (m.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    private static Object convert(String s, Class<?> type) {
        // The word null passes a null String.
        if (type == String.class) return s.equals("null") ? null : s;
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == boolean.class || type == Boolean.class) {
            // Only exact true or false are accepted. parseBoolean maps any other word to false,
            // which would let any text match a boolean overload.
            if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
            return Boolean.parseBoolean(s);
        }
        // A parameter type with no conversion makes call() skip that overload.
        throw new IllegalArgumentException(type.getName());
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            // Only spaces separate tokens; a tab stays part of a token.
            if (c == ' ') {
                i++;
            } else if (c == '"' || c == '\'') {
                StringBuilder b = new StringBuilder();
                for (i++; i < line.length() && line.charAt(i) != c; i++) {
                    // Inside double quotes a backslash takes the next character as is, so \" keeps
                    // a quote. Single quotes take everything literally. A trailing backslash is
                    // kept.
                    if (c == '"' && line.charAt(i) == '\\' && i + 1 < line.length()) i++;
                    b.append(line.charAt(i));
                }
                out.add(b.toString());
                // Steps over the closing quote. An unclosed quote takes the rest of the line.
                i++;
            } else {
                // An unquoted token runs to the next space, so a quote inside it stays literal.
                int end = line.indexOf(' ', i);
                if (end < 0) end = line.length();
                out.add(line.substring(i, end));
                i = end;
            }
        }
        return out;
    }
}
