/*
 * Hands each push intent to GcmIntentService and keeps the device awake until that service reports
 * it is done. onReceive tags the intent with a fresh id and, only when the service started, stores
 * a wake lock under that id. completeWakefulIntent, called with the same intent, looks the id up
 * and releases the lock. One lock on the map guards both the map and the counter.
 */
package jp.renlarix.platform.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives push messages and passes them on to GcmIntentService while holding a wake lock, which
 * completeWakefulIntent releases once the service has handled the intent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_WAKE_LOCK_ID = "jp.renlarix.platform.android.gcm.wakelockid";
    /**
     * One minute. The lock lapses on its own after this even if completeWakefulIntent is never
     * called.
     */
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextWakeLockId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        intent.setComponent(comp);

        synchronized (wakeLocks) {
            int id = nextWakeLockId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            if (context.startService(intent) != null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GcmBroadcastReceiver:" + id);
                // The lock is not reference counted, so the single release in
                // completeWakefulIntent ends it.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(WAKE_LOCK_TIMEOUT);
                wakeLocks.put(id, wakeLock);
            }
        }
    }

    /**
     * Releases the wake lock that onReceive acquired for this intent.
     */
    public static void completeWakefulIntent(Intent intent) {
        // Ids start at 1, so an intent without the extra reads as 0, finds no lock and does
        // nothing.
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(id);
            if (wakeLock != null) {
                wakeLock.release();
                wakeLocks.remove(id);
            }
        }
    }
}
