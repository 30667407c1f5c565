package com.prilenia.banggua.utils;

import android.os.CountDownTimer;

/**
 * Counts down totalTime in steps of intervalTime, telling the listener the time left at each step
 * and when it reaches zero.
 */
public class DownTimer {
    private long totalTime;
    private long intervalTime = 1000;
    private TimeListener listener;
    private CountDownTimer timer;

    public interface TimeListener {
        void onFinish();

        void onInterval(long remainTime);
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerListener(TimeListener listener) {
        this.listener = listener;
    }

    public void start() {
        timer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onInterval(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /**
     * Stops the count; the listener hears nothing more.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
