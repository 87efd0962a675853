/*
 * Measures how long the app stays in the foreground once a target activity has been resumed, and
 * posts a UsageEvent with the elapsed time and a per-day counter. The first resume of the target
 * activity creates a heartbeat Scheduler, and the presence of that scheduler is what isRunning
 * checks. Each heartbeat reports and restarts the timer. Moving to the background reports, cancels
 * the heartbeat and resets startTime to 0, so the next resume starts a fresh session. The daily
 * counter is kept in preferences and is loaded in the constructor.
 */
package unnamed;

import android.app.Activity;

import java.util.Calendar;

public class UsageTimer {

    /**
     * 存储当前创建的界面次数
     */
    public int dailyCount;
    /**
     * 存储当前统计次数的日期
     */
    public int countDay;

    /**
     * 需要监听的Activity名称
     */
    public final String targetActivityName;
    /**
     * 白名单中的界面不参与计时逻辑
     */
    public static final String[] WHITELIST = {};

    public PrefsHelper prefs;

    /**
     * 心跳任务调度器
     */
    public Scheduler heartbeatScheduler;

    /**
     * 记录开始时间
     */
    public long startTime;
    public long elapsedMillis;

    public boolean inBackground;

    public final Runnable tickRunnable;

    public UsageTimer(final String targetActivityName) {
        this.targetActivityName = targetActivityName;
        this.tickRunnable = () -> onHeartbeat();
        this.startTime = 0;
        elapsedMillis = 0;
        inBackground = false;

        loadState();
    }

    private void onHeartbeat() {
        YgLog.info("UsageTimer", "成功触发上报任务，重置计时器状态");
        restartTiming();
    }

    public void onActivityResumed(Activity activity, int activityCount) {

        if (heartbeatScheduler == null && isTargetActivity(activity)) {
            // 新的任务，启动周期任务
            heartbeatScheduler = new Scheduler();
            // The HeartbeatTask is scheduled with timing values of 60 000 ms and 180 000 ms.
            heartbeatScheduler.scheduleRepeating(new HeartbeatTask(), 60 * 1000, 3 * 60 * 1000);

            YgLog.info("UsageTimer", "开始监听时长心跳");
        }

        if (isRunning()) {
            YgLog.info("UsageTimer", "开始或继续计时");
            // A non-zero startTime means a session is already running, so only the elapsed time is
            // refreshed.
            if (startTime != 0) {
                elapsedMillis = getElapsedMillis();
                YgLog.info("UsageTimer", "继续之前的计数，当前时长：" + getElapsedSeconds() + "s");
            } else {
                String source = activity.getClass().getSimpleName();
                if (!isWhitelisted(source)) {
                    startTime = System.currentTimeMillis();
                    if (heartbeatScheduler != null) {
                        heartbeatScheduler.start();
                    }
                    YgLog.info("UsageTimer", "开始计时");
                } else {
                    YgLog.warn("UsageTimer", "白名单中的界面，不参与计时 " + source);
                }
            }
        }
    }

    /**
     * Matches by substring of the simple class name. With WHITELIST empty as shown, this returns
     * false for every name.
     */
    public final boolean isWhitelisted(final String className) {
        for (String entry : WHITELIST) {
            if (className.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityStopped(Activity activity, int activityCount) {
        if (!isRunning()) { // 没有开始计时，不用管
            return;
        }

        elapsedMillis = getElapsedMillis();
        // An activityCount of 0 is treated as the app having gone to the background.
        if (activityCount == 0) {

            String source = activity.getClass().getSimpleName();
            if (isWhitelisted(source)) {
                YgLog.warn("UsageTimer", "当前界面记录在白名单中，不立即上报：" + activity.getClass().getSimpleName());
                return;
            }

            // 应用回到了后台
            YgLog.info("UsageTimer", "返回桌面或其它原因，应用回到后台 ，直接上报计时埋点");

            // Makes restartTiming set startTime to 0, so time in the background is not counted and
            // the next resume starts timing again.
            inBackground = true;

            // Stops heartbeats while in the background; onActivityResumed calls start() again once
            // startTime is 0.
            heartbeatScheduler.cancel();
            finishSession();
            restartTiming();
        }
        YgLog.info("UsageTimer", "当前时长：" + getElapsedSeconds() + "s");
    }

    /**
     * Reports the session on the calling thread, then restarts timing through AsyncExecutor via
     * tickRunnable.
     */
    public class HeartbeatTask implements Runnable {

        @Override
        public void run() {
            finishSession();
            AsyncExecutor.execute(tickRunnable);
        }
    }

    /**
     * After a background report startTime becomes 0 and waits for a resume. After a heartbeat it
     * becomes the current time, so the next period is counted from now. Either way, elapsedMillis
     * is reset.
     */
    public final void restartTiming() {
        startTime = inBackground ? 0 : System.currentTimeMillis();
        inBackground = false;
        elapsedMillis = 0;
    }

    public void onTargetActivityClosed(Activity activity) {

        if (!isTargetActivity(activity)) {
            return;
        }

        updateDailyCount(true);
        saveState();
    }

    /**
     * Compares day-of-year values. For example, if countDay is 45 and today is 46, dailyCount
     * becomes 1 and countDay becomes 46, even when create is false; on day 45 with create true,
     * the count goes up by one.
     */
    public final void updateDailyCount(boolean create) {

        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        if (countDay == day) {
            if (create) {
                dailyCount++;
            }
        } else {
            dailyCount = 1;
            countDay = day;
        }
    }

    /**
     * Must run before saveState or finishSession, because it creates prefs. A stored day that
     * differs from today resets the count to 0.
     */
    public final void loadState() {

        prefs = new PrefsHelper(AdSdkFacade.getApplication(), "SENSORS_DATA_CONST");

        dailyCount = prefs.getInt("record_activity_create_times");
        countDay = prefs.getInt("record_activity_create_date");

        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (countDay != day) { // 如果上一次保存状态的日期不等于当前的日期
            dailyCount = 0;
            countDay = day;
        }
    }

    /**
     * Reports without incrementing the daily count; only onTargetActivityClosed increments it.
     */
    public final void finishSession() {

        elapsedMillis = getElapsedMillis();

        updateDailyCount(false);
        saveState();

        MainThreadHelper.post(new UsageEvent(elapsedMillis, dailyCount));
    }

    public final void saveState() {
        prefs.putInt("record_activity_create_times", dailyCount);
        prefs.putInt("record_activity_create_date", countDay);
    }

    public final long getElapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Integer division truncates, so 2 999 ms reads as 2 s.
     */
    public final int getElapsedSeconds() {
        return (int) (elapsedMillis / 1000);
    }

    public final boolean isTargetActivity(final Activity activity) {
        // Compares the fully qualified canonical name, so targetActivityName must include the
        // package.
        return activity.getClass().getCanonicalName().equals(targetActivityName);
    }

    public final boolean isRunning() {
        return heartbeatScheduler != null;
    }
}
