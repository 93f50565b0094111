/*
 * Lets tests see the engine's calls and feed it answers through system properties. listen creates
 * a temporary log file and puts its path in the engine.log property. Each engine call lands in
 * that file as one "[engine] Class.method(args)" line, which calls and callsOf read back. tell
 * sets an engine.<query> property holding an answer, and launchWithSdk builds a started
 * MainActivity and plays its SDK start. listen must run before an activity is built, or that
 * activity's calls never reach the new file.
 */
package net.pelvitec.sevenfw;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The tests' view of the engine's stand-in: what it was told, and the answers a test tells it. */
public final class Engine {

    /**
     * Shared by every test in the JVM and replaced by each listen call; it is null before the
     * first call.
     */
    private static File log;

    private Engine() {
    }

    /** From now on the engine's stand-in logs each call it is told to a fresh file. */
    public static void listen() {
        try {
            log = File.createTempFile("engine", ".log");
            // The temporary file is deleted when the JVM exits.
            log.deleteOnExit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("engine.log", log.getAbsolutePath());
    }

    /** The calls told since listen(), one line each: "[engine] Class.method(args)". */
    public static List<String> calls() {
        try {
            // A missing file reads as no calls, not as an error.
            return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The calls of one method ("Class.method"), with their arguments: "(args)". */
    public static List<String> callsOf(String method) {
        List<String> found = new ArrayList<String>();
        for (String line : calls()) {
            // The match includes "(", so asking for "Class.method" doesn't also catch a longer
            // method name with the same start.
            if (line.startsWith("[engine] " + method + "(")) {
                // Keeps everything from "(" on; for example, "[engine]
                // sevenActivity.nativeOnResume()" gives "()".
                found.add(line.substring(("[engine] " + method).length()));
            }
        }
        return found;
    }

    /** The app as the SDK's jobs find it: launched (MainActivity, storage mounted), then the engine's SDK start played. */
    public static MainActivity launchWithSdk() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.snwSdkInitFromJNI();
        // Runs whatever snwSdkInitFromJNI posted to the main looper before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The engine answers this query (a method, or "method.stringArgument") with this value. */
    public static void tell(String query, String answer) {
        // One property per query. A query with a string argument, such as "method.arg", gives it
        // an answer of its own, separate from the bare method.
        System.setProperty("engine." + query, answer);
    }
}
