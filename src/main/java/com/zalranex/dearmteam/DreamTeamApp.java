/*
 * Initialises xUtils in onCreate, so the x.http() and x.view() calls made elsewhere have a
 * configured library. Also offers a static lookup of the current process name.
 */
package com.zalranex.dearmteam;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class DreamTeamApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    /**
     * Name of the process this code runs in.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid matches this process, and returns null
        // if none matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
