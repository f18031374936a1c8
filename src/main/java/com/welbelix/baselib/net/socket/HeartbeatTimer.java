/*
 * Wraps a java.util.Timer that repeatedly calls the registered OnScheduleListener on the timer's
 * background thread, for heartbeat work.
 */
package com.welbelix.baselib.net.socket;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatTimer {

    private Timer timer;
    private TimerTask task;

    private OnScheduleListener mListener;

    public HeartbeatTimer() {
        timer = new Timer();
    }

    /**
     * Each call schedules another task on the same Timer. Once exit() has cancelled the Timer,
     * scheduling on it throws IllegalStateException, so a new HeartbeatTimer is needed.
     */
    public void startTimer(long delay, long period) {
        task = new TimerTask() {
            @Override
            public void run() {
                // The listener is read at each tick, so one set after starting still takes effect.
                if (mListener != null) mListener.onSchedule();
            }
        };
        timer.schedule(task, delay, period);
    }

    public void exit() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setOnScheduleListener(OnScheduleListener listener) {
        this.mListener = listener;
    }

    public interface OnScheduleListener {
        void onSchedule();
    }
}
