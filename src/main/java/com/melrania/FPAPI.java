/*
 * Keeps one process-wide instance built by init, holding the Activity plus two Handlers: one on
 * the main looper and one on the looper of the thread that called init. Other code reaches the
 * instance through get, which returns null until init has run, and each later init replaces it.
 * fpLog maps a level letter to Android's Log.
 */
package com.melrania;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FPAPI {
    private static FPAPI sInstance;

    private final Activity mActivity;
    private final Handler mUIHandler;
    private final Handler mDelegateHandler;

    private FPAPI(Activity activity) {
        mActivity = activity;
        mUIHandler = new Handler(Looper.getMainLooper());
        // The delegate handler posts to the thread that called init, so init must be called from a
        // thread that has a Looper.
        mDelegateHandler = new Handler(Looper.myLooper());
    }

    public static void init(Activity activity) {
        sInstance = new FPAPI(activity);
        // sInstance is set before Config.init, so anything reached through get() during
        // Config.init already sees this Activity.
        Config.init();
    }

    public static FPAPI get() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public Handler getDelegateHandler() {
        return mDelegateHandler;
    }

    public static void fpLog(char level, String tag, String msg) {
        fpLog(level, tag, msg, null);
    }

    public static void fpLog(char level, String tag, String msg, Throwable tr) {
        switch (level) {
            case 'd':
                // Debug lines are dropped unless Config.DEBUG_LOGGING is on; any letter other than
                // d, i, w or e logs nothing.
                if (Config.DEBUG_LOGGING)
                    Log.d(tag, msg, tr);
                break;
            case 'i':
                Log.i(tag, msg, tr);
                break;
            case 'w':
                Log.w(tag, msg, tr);
                break;
            case 'e':
                Log.e(tag, msg, tr);
                break;
        }
    }
}
