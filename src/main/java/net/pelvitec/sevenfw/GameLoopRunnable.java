/*
 * Background loop that drives native rendering while activity.drawLoopRunning holds. When resumed,
 * it takes a pending surface change by releasing the EGL context and handshaking on surfaceLock,
 * and draws at most one frame per 1/60 s under pauseLock. It also samples memory for a debug
 * overlay and throttles webview invalidation. When paused, it sleeps and can still release the
 * context for a surface change. UI work goes through activity.uiHandler as small Runnables that
 * reach the activity through this loop. On exit it either finishes natively or pauses the scene.
 */
package net.pelvitec.sevenfw;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * ゲームループバックグラウンドRunnable。描画ループ、Surface変更処理、メモリ監視。
 */
final class GameLoopRunnable implements Runnable {
    /**
     * Context handed to the native scene and draw calls and used to look up ActivityManager.
     */
    private final Context context;
    GameLoopRunnable(sevenActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    final sevenActivity activity;

    /**
     * Because run is synchronized on this instance, a second thread calling run on the same object
     * blocks until the first loop exits.
     */
    @Override
    public synchronized final void run() {
        long now = System.nanoTime();
        boolean rendering = false;
        sevenActivity.nativeSceneOnResume();
        // surfaceReleased records that the paused branch already released the context and waited,
        // so the resumed branch skips a second handshake for the same change.
        boolean surfaceReleased = false;
        long lastTime = now;
        long lastMemCheckTime = now;

        while (this.activity.drawLoopRunning) {
            if (sevenActivity.resumed) {
                // Surface変更処理
                if (this.activity.surfaceChangePending) {
                    // Unless the paused branch already did so, the context is released, the thread
                    // waiting on surfaceLock is woken, and this thread blocks until notified back.
                    // Clearing any pending interrupt first keeps wait() from throwing at once.
                    if (!surfaceReleased) {
                        synchronized (this.activity.surfaceLock) {
                            sevenActivity.nativeReleaseEglCurrentContext();
                            this.activity.surfaceLock.notify();
                            Thread.interrupted();
                            try {
                                this.activity.surfaceLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reset so the next surface change gets the full handshake again.
                    surfaceReleased = false;
                    sevenActivity.nativeSceneNotifySurfaceChanged(
                        this.activity.surfaceWidth,
                        this.activity.surfaceHeight,
                        this.context
                    );
                    // rendering stays false until the first surface change, so no frame is drawn
                    // before native code has been told the surface size.
                    rendering = true;
                    sevenActivity.finishSurfaceChange(this.activity);
                }

                // フレームレート制限 (60FPS)
                long currentTime = System.nanoTime();
                // 16666666 ns is 1/60 s. With lastTime at 0, the first check past 16.67 ms draws a
                // frame and moves lastTime to that check's time rather than to 16.67 ms, so a late
                // check delays later frames instead of catching up.
                if (currentTime > lastTime + 16666666) {
                    lastTime = currentTime;
                    if (rendering) {
                        // Holding pauseLock for the draw keeps frames out while any other thread
                        // holds the same lock.
                        synchronized (this.activity.pauseLock) {
                            sevenActivity.nativeOnDrawFrame(this.context);
                        }
                    }
                }

                // デバッグビルドかつトレースが有効な場合、5秒ごと（API 16未満は20秒ごと）のメモリチェック
                if (Debug.DEBUG && Debug.traceEnabled) {
                    long currentNanos = System.nanoTime();
                    // JELLY_BEAN is API 16; ActivityManager.MemoryInfo.totalMem, read below,
                    // exists only from that level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (currentNanos > lastMemCheckTime + 5000000000L) {
                            lastMemCheckTime = currentNanos;
                            // A collection is requested before sampling so the figures lean toward
                            // live memory; the runtime may ignore it.
                            System.gc();
                            ActivityManager activityManager =
                                (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                            StringBuilder memInfoBuilder = new StringBuilder();
                            ActivityManager.MemoryInfo memoryInfo =
                                new ActivityManager.MemoryInfo();
                            List<ActivityManager.RunningAppProcessInfo> processInfos =
                                activityManager.getRunningAppProcesses();
                            // One-element pid array that stays 0 if no running process has this
                            // package's name.
                            int[] pids = new int[1];

                            if (processInfos != null) {
                                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                                    if (activity.getPackageName().equals(info.processName)) {
                                        pids[0] = info.pid;
                                        break;
                                    }
                                }
                            }

                            android.os.Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
                            long totalPss = 0;
                            if (memInfos != null) {
                                // With a single pid there is one entry, so the plain assignment
                                // yields that process's PSS in KB.
                                for (android.os.Debug.MemoryInfo mi : memInfos) {
                                    totalPss = mi.getTotalPss();
                                }
                            }

                            activityManager.getMemoryInfo(memoryInfo);
                            // PSS is in KB, so /1024 gives MB, and *100, floor, /100 truncates to
                            // two decimals: 123456 KB gives 120.5625, then 12056.25, 12056 and
                            // 120.56. availMem is in bytes and is divided by 1024 twice; totalMem
                            // uses integer division, so it shows whole MB rounded down.
                            memInfoBuilder
                                .append("[use:").append(Math.floor(totalPss / 1024.0f * 100.0f) / 100.0)
                                .append("] ")
                                .append("[free:").append(Math.floor(memoryInfo.availMem / 1024.0f / 1024.0f * 100.0f) / 100.0)
                                .append("] ")
                                .append("[total:").append(memoryInfo.totalMem / 1024 / 1024).append("] MB");

                            String memStr = memInfoBuilder.toString();
                            // The text goes to the UI thread through uiHandler because
                            // debugMemoryView is a view and this loop runs on another thread.
                            activity.uiHandler.post(new ModernMemoryInfoRunnable(this, memStr));

                            // 'now' is reused as the time of the last writeProcessMemory, so the
                            // text is shown at most once per Debug.timeoutNanos.
                            if (currentNanos > now + Debug.timeoutNanos) {
                                now = currentNanos;
                                sevenActivity.writeProcessMemory(this.activity, memStr);
                            }
                        }
                    } else if (currentNanos > lastMemCheckTime + 20000000000L) {
                        lastMemCheckTime = currentNanos;
                        System.gc();
                        ActivityManager activityManager =
                            (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                        StringBuilder memInfoBuilder = new StringBuilder();

                        // Here every running process's pid is measured. getProcessMemoryInfo
                        // returns entries in pid order, so remembering this app's index picks its
                        // own PSS out of the result.
                        int[] pidsFull = null;
                        List<ActivityManager.RunningAppProcessInfo> processInfos =
                            activityManager.getRunningAppProcesses();
                        // When no process matches, selfProcIndex stays -1, pidCount never equals
                        // it, and selfPss stays 0.
                        int selfProcIndex = -1;
                        int pidCount = 0;

                        if (processInfos != null) {
                            pidsFull = new int[processInfos.size()];
                            int pidIndex = 0;
                            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                                pidsFull[pidIndex] = info.pid;
                                // If several processes share the package name, the last one found
                                // wins.
                                if (this.activity.getPackageName().equals(info.processName)) {
                                    selfProcIndex = pidIndex;
                                }
                                pidIndex++;
                            }
                        }

                        long totalPss = 0;
                        long selfPss = 0;
                        if (pidsFull != null) {
                            android.os.Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pidsFull);
                            if (memInfos != null) {
                                for (android.os.Debug.MemoryInfo mi : memInfos) {
                                    totalPss += mi.getTotalPss();
                                    if (pidCount == selfProcIndex) {
                                        selfPss = mi.getTotalPss();
                                    }
                                    pidCount++;
                                }
                            }
                        }

                        // getRunningServices(100) caps the list at 100 services; each listed
                        // service's PSS is added to totalPss on top of the processes.
                        List<ActivityManager.RunningServiceInfo> services =
                            activityManager.getRunningServices(100);
                        if (services != null) {
                            int[] servicePids = new int[services.size()];
                            for (int i = 0; i < services.size(); i++) {
                                ActivityManager.RunningServiceInfo svcInfo = services.get(i);
                                servicePids[i] = svcInfo.pid;
                            }

                            android.os.Debug.MemoryInfo[] svcMemInfos =
                                activityManager.getProcessMemoryInfo(servicePids);
                            if (svcMemInfos != null) {
                                for (android.os.Debug.MemoryInfo si : svcMemInfos) {
                                    totalPss += si.getTotalPss();
                                }
                            }
                        }

                        // freeMem is Debug.totalMemoryBytes/1024 minus the summed PSS in KB; the
                        // display divides by 1024 again.
                        long freeMem = Debug.totalMemoryBytes / 1024 - totalPss;
                        // If totalMemoryBytes is 2147483648, that is 2097152 KB; with 1048576 KB
                        // of summed PSS, freeMem is 1048576 KB, shown as free:1024.0 and
                        // total:2048.
                        memInfoBuilder.append("[use:")
                            .append(Math.floor(selfPss / 1024.0F * 100.0F) / 100.0)
                            .append("] ")
                            .append("[free:")
                            .append(Math.floor(freeMem / 1024.0F * 100.0F) / 100.0)
                            .append("] ")
                            .append("[total:")
                            .append(Debug.totalMemoryBytes / 1024L / 1024L)
                            .append("] MB");

                        String memStr = memInfoBuilder.toString();
                        activity.uiHandler.post(new LegacyMemoryInfoRunnable(this, memStr));

                        // Same write throttle as the API 16+ branch, using the shared now
                        // timestamp.
                        if (currentNanos > now + Debug.timeoutNanos) {
                            now = currentNanos;
                            sevenActivity.writeProcessMemory(this.activity, memStr);
                        }
                    }
                }

                if (this.activity.redrawRequested) {
                    long checkTime = System.nanoTime();
                    // lastInvalidateTime holds a nanoTime stamp here, so webviews are invalidated
                    // at most once per second while redrawRequested is set.
                    if (checkTime > this.activity.lastInvalidateTime + 1000000000L) {
                        this.activity.uiHandler.post(new InvalidateRootWebViewRunnable(this));
                        // The second webview is invalidated only when debugEnabled is set; its
                        // runnable skips a null view itself.
                        if (SevenApplication.debugEnabled) {
                            this.activity.uiHandler.post(new InvalidateDialogWebViewRunnable(this));
                        }
                        this.activity.lastInvalidateTime = checkTime;
                    }
                }

                try {
                    // sleep(0) returns at once, so the resumed loop never blocks here and its
                    // pacing comes only from the time checks above.
                    Thread.sleep(0L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // 一時停止中
                try {
                    Debug.DebugLog.info("sevenActivity", "pause sleep");
                    // While paused, the loop wakes every 60 s or as soon as the thread is
                    // interrupted; an interrupt is only logged, and the checks below run either
                    // way.
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                    Debug.DebugLog.info("sevenActivity", "Pause sleep interrupt");
                }

                // A surface change that arrives while paused is handed off here. Setting
                // surfaceReleased means the resumed branch will only pass the new size to native
                // code, without a second release and wait.
                if (this.activity.surfaceChangePending && !surfaceReleased) {
                    synchronized (this.activity.surfaceLock) {
                        Debug.DebugLog.info("sevenActivity", "pause update surface");
                        sevenActivity.nativeReleaseEglCurrentContext();
                        this.activity.surfaceLock.notify();
                        Thread.interrupted();
                        try {
                            this.activity.surfaceLock.wait();
                        } catch (InterruptedException e) {
                            // Ignore
                        }
                        surfaceReleased = true;
                    }
                }
            }
        }

        // With skipNativeCalls set, the native side and the activity are finished; otherwise the
        // native scene is paused and the EGL context released.
        if (this.activity.skipNativeCalls) {
            sevenActivity.nativeFinish();
            this.activity.finish();
        } else {
            sevenActivity.nativeSceneOnPause();
            sevenActivity.nativeReleaseEglCurrentContext();
        }
    }
}
