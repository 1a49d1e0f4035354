package com.jh.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.common.common.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs keyed tasks on the main thread as soon as the device has a network: at once when it has
 * one, else at the first later check that finds one. A newer task under the same key replaces
 * one that has not run yet.
 */
public class TimeTaskManager {

    /**
     * While the device is offline, the network is checked again after this many milliseconds.
     */
    private static final long NET_CHECK_INTERVAL = 5 * 1000;
    private static final TimeTaskManager instance = new TimeTaskManager();

    private final Map<String, TimeTaskListener> tasks = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkTasks = new Runnable() {
        @Override
        public void run() {
            runTasksWithNet();
        }
    };

    public static TimeTaskManager getInstance() {
        return instance;
    }

    public void addTimeTask(String key, TimeTaskListener listener) {
        synchronized (tasks) {
            tasks.put(key, listener);
        }
        handler.removeCallbacks(checkTasks);
        handler.post(checkTasks);
    }

    private void runTasksWithNet() {
        if (isStopRequestWithNoNet()) {
            handler.postDelayed(checkTasks, NET_CHECK_INTERVAL);
            return;
        }
        List<TimeTaskListener> due;
        synchronized (tasks) {
            due = new ArrayList<>(tasks.values());
            tasks.clear();
        }
        for (TimeTaskListener listener : due) {
            listener.taskTimeDown();
        }
    }

    /**
     * @return true while the device has no network
     */
    public boolean isStopRequestWithNoNet() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public interface TimeTaskListener {
        void taskTimeDown();
    }
}
