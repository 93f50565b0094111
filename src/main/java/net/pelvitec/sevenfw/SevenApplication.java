/*
 * Application class that loads the SevenPortal native library when the class loads. In onCreate it
 * logs memory figures and then sets two process-wide statics from native checks: whether the
 * device is supported and the portal code. Other code reads these through the static accessors or
 * the public field.
 */
package net.pelvitec.sevenfw;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

public class SevenApplication extends Application
{
    public static String portalCode;
    private static boolean supportedDevice;
    private static boolean enabledFlag;
    private static boolean lowFlag;
    private static String excludedModel = "Nexus 6";
    public static boolean debugEnabled = false;

    public SevenApplication()
    {

    }

    static void setSupportedDevice(boolean supported)
    {
        supportedDevice = supported;
    }

    static boolean isSupportedDevice()
    {
        return supportedDevice;
    }

    static boolean isEnabledFlag()
    {
        return enabledFlag;
    }

    static boolean isLowFlag()
    {
        return lowFlag;
    }

    public static native boolean nativeIsCPUArchitectureX86();

    public static native boolean nativeIsPortal();

    public void onCreate()
    {
        super.onCreate();
        Debug.DebugLog.logDebug("SevenApplication#onCreate");
        ActivityManager activitymanager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
        activitymanager.getMemoryInfo(memoryinfo);
        // Overwrites only this local MemoryInfo before logging, so the logged threshold is this
        // constant rather than the system's value.
        memoryinfo.threshold = 0x19000000L;
        Debug.DebugLog.debug("ActivityManager", "memoryInfo availMem  :" + memoryinfo.availMem);
        Debug.DebugLog.debug("ActivityManager", "memoryInfo lowMemory :" + memoryinfo.lowMemory);
        Debug.DebugLog.debug("ActivityManager", "memoryInfo threshold :" + memoryinfo.threshold);
        boolean supported;
        // Supported only when the CPU is not x86, the API level is not KITKAT (19) and the model
        // differs from excludedModel; any one failing check makes the device unsupported.
        if(!nativeIsCPUArchitectureX86() && android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT && !excludedModel.equals(Build.MODEL))
            supported = true;
        else
            supported = false;
        supportedDevice = supported;
        String code;
        // portalCode becomes "1" when nativeIsPortal returns true and "2" otherwise; it stays null
        // until onCreate runs.
        if(nativeIsPortal())
            code = "1";
        else
            code = "2";
        portalCode = code;
    }

    public void onLowMemory()
    {
        Debug.DebugLog.logDebug("SevenApplication#onLowMemory");
        // Requests a garbage collection before passing the callback on to the framework.
        System.gc();
        super.onLowMemory();
    }

    static   {
        // Runs when the class loads, before onCreate, so the native methods called there are
        // already bound.
        System.loadLibrary("SevenPortal");
    }
}
