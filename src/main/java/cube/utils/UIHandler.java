/*
 * Posts the runnable to the main looper, so it runs later even when the caller is already on the
 * main thread.
 */
package cube.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {
    public static void run(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
