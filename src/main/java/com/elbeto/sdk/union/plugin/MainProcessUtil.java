package com.elbeto.sdk.union.plugin;

import android.app.Application;

public class MainProcessUtil {

    /**
     * The main process of an app is the one named after its package; other processes (services
     * with android:process) carry other names.
     */
    public static boolean isMainProcess(Application application) {
        // Application.getProcessName() exists from API 28; older devices cannot run this.
        return application.getPackageName().equals(Application.getProcessName());
    }
}
