/*
 * Moves work onto the Android main thread.
 */
package com.kakao.game.promo.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * Runs the task on the main thread: posted, or at once when immediate and already there.
     */
    public static void post(Runnable task, boolean immediate) {
        // The task runs inline only when the caller asks for it and is already on the main thread;
        // otherwise it waits in the queue.
        if (immediate && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
