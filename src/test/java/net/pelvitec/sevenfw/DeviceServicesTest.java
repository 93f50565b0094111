/*
 * Checks the device and file services that MainActivity offers the engine: storage roots, free
 * space, version and device facts, a hashed device id, launching other apps and the browser,
 * vibration, the keep-screen flag, emptying resource files, and appending heap and memory logs.
 * The activity in main comes from StartedMainActivity. The helpers write files under the resource
 * root and register a launchable app with the shadow package manager. The last test removes
 * external storage and shows the roots falling back to internal storage.
 */
package net.pelvitec.sevenfw;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the device and file services that the engine asks the activity for. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest extends StartedMainActivity {

    private static final String OTHER_APP = "com.example.other";

    /**
     * Missing parent directories are created first, so a file deep under the root can be written
     * in one call.
     */
    private static File written(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Registers the package, one activity in it and a MAIN/LAUNCHER filter on that activity.
     * launchApplication needs that filter to find the activity to start.
     */
    private void installOtherApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER_APP;
        shadowOf(main.getPackageManager()).installPackage(info);
        ComponentName start = new ComponentName(OTHER_APP, OTHER_APP + ".Start");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(start);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(start, launcher);
    }

    @Test
    public void pathsAndDeviceFactsAnswerTheEngine() throws Exception {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Directories given to the engine end in "/" so file names can be appended; the external
        // storage root is the one path without it.
        assertEquals(main.getExternalFilesDir(null).getAbsolutePath() + "/", main.getResourceRootDir());
        assertEquals(main.getFilesDir().getAbsolutePath() + "/", main.getResourceSaveRootDir());
        assertEquals(external + "/", main.getCommonResourceRootDir());
        assertEquals(external, main.getExternalStorageRootDir());
        assertTrue(main.getInternalMemoryAvailableSize() > 0);
        assertEquals("1.0", main.getVersion());
        assertEquals(Build.VERSION.RELEASE, main.getOSVersion());
        assertEquals(Build.MODEL, main.getDeviceName());
        assertTrue(main.maxHeap() > 0);

        // Once the phone-state permission is granted and a device id is set, getNris must give the
        // MD5 of "IMEI", the id, "SRID" and Build.SERIAL.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(("IMEI356938035643809SRID" + Build.SERIAL).getBytes(StandardCharsets.UTF_8));
        // %032x writes 32 hex digits and keeps the leading zeros that BigInteger's value would
        // drop.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), main.getNris());
    }

    @Test
    public void otherAppsBrowserVibrationAndScreen() {
        installOtherApp();
        assertTrue(main.isInstalledApplication(OTHER_APP));
        // Returns true once started. The launch sends ACTION_SEND to the app's launcher activity,
        // with the JSON as a text/plain "json" extra.
        assertTrue(main.launchApplication(OTHER_APP, "{\"from\":\"seven\"}"));
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, launched.getAction());
        assertEquals(new ComponentName(OTHER_APP, OTHER_APP + ".Start"), launched.getComponent());
        assertEquals("text/plain", launched.getType());
        assertEquals("{\"from\":\"seven\"}", launched.getStringExtra("json"));

        main.startExternalBrowser("https://example.com/news");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());

        main.vibrate();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms and then vibrates for 500 ms; a repeat of -1 plays it only once.
        assertArrayEquals(new long[] {0, 500}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The screen is kept on from launch. keepScreen(false) clears the flag only after the main
        // looper runs, so the change is posted.
        assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);
        main.keepScreen(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void breakCallsEmptyTheirResourceAndTheHeapAndMemoryLogsAppend() throws Exception {
        String root = main.getResourceRootDir();
        String[] resources = {"data100/snfs00.pb", "common/snfs00.pb", "asn0026/sn000.nx", "data01/sn000.nx"};
        for (String resource : resources) {
            written(root + resource, "resource data");
        }
        main.breakItemIconResource();
        main.breakPortalResource();
        main.breakSimulatorResource(26);
        main.breakSoundResource();
        for (String resource : resources) {
            // Once the four break calls run, each of the four resource files has length zero. The
            // file path is the assertion message.
            assertEquals(resource, 0, new File(root + resource).length());
        }

        // Both logs below use this one name, under heap/ and process/ beneath the resource root.
        main.heapFileName = "heap_20260101_000000.txt"; // as onCreate names it in debug builds
        main.outputHeapSize(3);
        main.outputHeapSize(4);
        // Each outputHeapSize call appends one line with its id; every size reads 0 KB under
        // Robolectric.
        assertEquals("id:3 NativeHeapSize:0[KB] JavaHeapSize:0[KB] TotalHeapSize:0[KB]\n"
                + "id:4 NativeHeapSize:0[KB] JavaHeapSize:0[KB] TotalHeapSize:0[KB]\n", read(root + "heap/" + main.heapFileName));
        sevenActivity.writeProcessMemory(main, "[use:12.5] [free:300.0] [total:2048] MB");
        // The process log line is the given text after a bracketed timestamp of the form
        // yyyy/MM/dd_HH:mm:ss, ending with a newline.
        assertTrue(read(root + "process/" + main.heapFileName)
                .matches("\\[\\d{4}/\\d\\d/\\d\\d_\\d\\d:\\d\\d:\\d\\d\\] \\[use:12\\.5\\] \\[free:300\\.0\\] \\[total:2048\\] MB\n"));
    }

    @Test
    public void unknownAppsMissingFilesFreeSpaceAndUnmountedStorage() throws Exception {
        // A null, empty or unknown package name answers false, and a failed launch starts nothing.
        assertFalse(main.isInstalledApplication(null));
        assertFalse(main.isInstalledApplication(""));
        assertFalse(main.isInstalledApplication("com.example.none"));
        assertFalse(main.launchApplication("com.example.none", "{}"));
        assertNull(shadowOf(main).getNextStartedActivity());

        main.breakSoundResource();
        // Breaking a resource that was never written does not create its file.
        assertFalse(new File(main.getResourceRootDir() + "data01/sn000.nx").exists());

        // the smaller available-blocks figure wins over a larger free figure
        File external = Environment.getExternalStorageDirectory();
        // Registers 1000 blocks in total, 100 free and 50 available. The expected size is 50
        // available blocks times the block size, not the larger free count.
        ShadowStatFs.registerStats(external, 1000, 100, 50);
        assertEquals(50L * new android.os.StatFs(external.getAbsolutePath()).getBlockSizeLong(), main.getInternalMemoryAvailableSize());

        // With external storage removed, both resource roots fall back to the internal files
        // directory and the external root becomes "".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        String internal = main.getFilesDir().getAbsolutePath() + "/";
        assertEquals(internal, main.getResourceRootDir());
        assertEquals(internal, main.getCommonResourceRootDir());
        assertEquals("", main.getExternalStorageRootDir());
    }
}
