/*
 * Caches statistics records in a Room database and uploads them in batches, doing the database
 * work as coded messages on one worker handler. Message 104 inserts a record, 103 checks the
 * pending count and uploads, 102 applies the server's parsed reply and 101 resets interrupted
 * uploads. An upload moves records from pending to uploading inside one transaction through
 * call(), then hands them to StatBatchSender. A locked database makes handleMessage re-post a copy
 * of the message after a delay, wrapping its object in RetryMessagePayload.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Message;

import androidx.room.InvalidationTracker;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 统计数据缓存与上传：在工作线程中写入数据库，按阈值查询并上传，根据返回结果更新上传状态
 */
public final class StatUploader implements Handler.Callback, Callable<List<Stat>> {

  private static final String TAG = "ygsdk_STAT_UPLOAD";
  /**
   * 统计数据上传器
   */
  public final StatBatchSender uploader;

  public final UploadCallback callback;

  public final Handler workHandler;

  /**
   * Wraps a retried message's original obj, so dispatchMessage can tell a retry apart and unwrap
   * the payload; the first retry sets retryCount to 1.
   */
  public static class RetryMessagePayload {

    public int retryCount;
    public Object payload;
  }

  public StatUploader(StatConfig config, UploadCallback uploadCallback) {
    uploader = new StatBatchSender(config);

    callback = uploadCallback;

    // The handler is given this object as its callback, and the trigger and post methods below
    // only send coded messages to it.
    workHandler = StatUtils.createHandler("com.example.statsdk.thread.statCache", this);
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg == null) {
      return false;
    }

    // Attempted on every message until it succeeds, because a failed or skipped attempt leaves
    // refreshHooked false.
    hookInvalidationTracker();

    try {
      dispatchMessage(msg);
    } catch (SQLiteDatabaseLockedException e) {
      // A copy is re-posted because the handler recycles the dispatched message once handling
      // returns.
      retryUpload(Message.obtain(msg), e);
    } catch (SQLiteFullException e) {
      e.printStackTrace();
    } catch (SQLiteDiskIOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 强制触发Stat数据上传到服务器
   *
   * @param repeatCount 触发上传的数据条数阈值
   */
  public void triggerUpload(int repeatCount) {
    // arg1 = 1 marks the check as forced, so case 103 ignores the threshold; repeatCount travels
    // boxed as obj.
    Message message = workHandler.obtainMessage(103, 1, 0,
        repeatCount);
    workHandler.sendMessage(message);
  }

  /**
   * Set only after Room's refresh runnable has been replaced; volatile so the result is visible
   * across threads.
   */
  public volatile boolean refreshHooked = false;

  /**
   * 包装Room的刷新任务，捕获其中抛出的异常
   */
  public final void hookInvalidationTracker() {
    if (refreshHooked) {
      return;
    }

    try {
      InvalidationTracker invalidationTracker = StatDatabaseProvider.getDatabase()
          .getInvalidationTracker();
      // Reads Room's private mRefreshRunnable by reflection; if the field is absent, the exception
      // is logged below and the hook is tried again on the next message.
      Field mRefreshRunnableField = invalidationTracker.getClass()
          .getDeclaredField("mRefreshRunnable");
      mRefreshRunnableField.setAccessible(true);
      Runnable oldMRefreshRunnable = (Runnable) mRefreshRunnableField.get(invalidationTracker);
      // No runnable yet: return without setting the flag so a later message tries again.
      if (oldMRefreshRunnable == null) {
        return;
      }
      // The wrapper runs the original refresh and logs any Exception instead of letting it
      // propagate.
      mRefreshRunnableField.set(invalidationTracker, new Runnable() {
        @Override
        public void run() {
          try {
            oldMRefreshRunnable.run();
          } catch (Exception e) {
            YgLog.logException(TAG, e);
          }
        }
      });
      refreshHooked = true;
    } catch (Exception e) {
      YgLog.logException(TAG, e);
    }
  }

  /**
   * 将数据库中上传中状态的数据更改为未上传，并删除已上传成功的数据
   */
  public void resetUploadingStatus() {
    Message message = workHandler.obtainMessage(
        101);
    workHandler.sendMessage(message);
  }

  /**
   * 数据库被锁时延迟重试：首次3秒后重试，已标记重试过的消息5秒后重试，其他情况直接抛异常。
   */
  public final void retryUpload(Message messageSource, SQLiteDatabaseLockedException e) {
    Object messageObject = messageSource.obj;
    if (messageObject instanceof RetryMessagePayload) {
      RetryMessagePayload retryMessagePayload = (RetryMessagePayload) messageObject;
      // A payload exists only after a first retry, so retryCount 1 means this is the second
      // attempt; it ends any open transaction before waiting 5 s. Any other count rethrows.
      if (retryMessagePayload.retryCount == 1) {
        if (StatDatabaseProvider.getDatabase().inTransaction()) {
          StatDatabaseProvider.getDatabase().endTransaction();
        }
        YgLog.debug(TAG, "5s后重新上传 ----- ");
        workHandler.sendMessageDelayed(messageSource, 5000);
        return;
      }
      throw e;
    } else {
      RetryMessagePayload retryMessagePayload = new RetryMessagePayload();
      retryMessagePayload.retryCount = 1;
      retryMessagePayload.payload = messageObject;
      messageSource.obj = retryMessagePayload;
      YgLog.debug(TAG, "3s后重新上传 ----- ");
      workHandler.sendMessageDelayed(messageSource, 3000);
    }
  }

  /**
   * 在工作线程中处理上传检查、保存、上传结果和状态重置消息
   */
  public final void dispatchMessage(Message msg) {
    Object messageObject = msg.obj;
    switch (msg.what) {
      case 103: {
        StatUtils.printLog("查找上传 ----- ");
        boolean isForce = msg.arg1 == 1;
        int logCountThreshold;
        if (messageObject instanceof RetryMessagePayload) {
          RetryMessagePayload retryMessagePayload = (RetryMessagePayload) messageObject;
          // Retried messages carry the Integer threshold inside the payload; a first delivery
          // carries it directly as obj.
          logCountThreshold = (int) retryMessagePayload.payload;
        } else {
          logCountThreshold = (int) messageObject;
        }

        int oldDataCount = 0;

        try {
          // If counting fails the count stays 0, so an unforced check skips the upload.
          oldDataCount = StatDatabaseProvider.getStatDao().getPendingCount();
        } catch (Exception e) {
          YgLog.logException(TAG, e);
        }

        if (callback != null && oldDataCount != 0) {
          callback.onUploadCheck(isForce ? 3 : 2);
        }

        // Example: with threshold 10, 12 pending records upload and 7 do not; threshold 0 uploads
        // whenever at least one is pending; a forced check uploads even when none are pending.
        if (isForce || oldDataCount != 0 && oldDataCount >= logCountThreshold) {

          if (ServiceLocator.getService(EnvConfig.class).isIdDisabled()) {
            StatUtils.printLog("id禁用(不用上传) ----- ");
            return;
          }

          try {
            // runInTransaction calls call(), so deleting uploaded rows, reading pending rows and
            // marking them uploading commit together.
            List<Stat> stats = StatDatabaseProvider.getDatabase().runInTransaction(this);

            uploader.upload(stats);

            StatUtils.printLog("请求服务器(正在上传) ----- " + stats);

          } catch (SQLiteFullException e) {
            e.printStackTrace();
          }
        }
        break;
      }
      case 104: {

        Stat stat;

        if (messageObject instanceof RetryMessagePayload) {

          RetryMessagePayload retryMessagePayload = (RetryMessagePayload) messageObject;

          stat = (Stat) retryMessagePayload.payload;
        } else {
          stat = (Stat) messageObject;
        }

        try {
          // A full disk drops this record after printing the trace; a locked database propagates
          // to handleMessage for a delayed retry.
          StatDatabaseProvider.getStatDao().insert(stat);
        } catch (SQLiteFullException e) {
          e.printStackTrace();
        }

        StatUtils.printLog("存到数据库(等待上传) ----- " + stat);
        break;
      }
      case 102: {

        JSONObject jsonObject;
        if (messageObject instanceof RetryMessagePayload) {
          RetryMessagePayload retryMessagePayload = (RetryMessagePayload) messageObject;
          jsonObject = (JSONObject) retryMessagePayload.payload;
        } else {
          jsonObject = (JSONObject) messageObject;
        }

        // Only a non-empty parsed result list updates rows; a null or empty one leaves every
        // status unchanged.
        List statResults = StatUtils.parseUploadResult(jsonObject);
        if (statResults != null && !statResults.isEmpty()) {
          StatDatabaseProvider.getStatDao().updateUploadResults(statResults);
          StatUtils.printLog("更新数据库(上传成功) ----- " + statResults +
              "");
        }

        break;
      }
      case 101: {
        // Records left in the uploading state become pending again, so the next upload check can
        // pick them up.
        StatDatabaseProvider.getStatDao().resetUploadingStatus();
        StatDatabaseProvider.getStatDao().deleteUploaded();
        StatUtils.printLog("更新数据库(重置状态) ----- 上传中更新为未上传,删除上传成功" +
            "");
        break;
      }
    }
  }

  /**
   * 触发上传检查，未上传的数据条数达到阈值时才上传
   *
   * @param requestCount 触发上传的数据条数阈值
   */
  public void triggerUploadCheck(int requestCount) {
    Message message = workHandler.obtainMessage(103,
        requestCount);
    workHandler.sendMessage(message);
  }

  /**
   * 上传返回结果后，更新数据库中的上传状态
   */
  public void postStatJson(JSONObject responseResult) {
    // The reply is reduced by JsonUtils2.processResponse here; parsing into result rows happens
    // later in case 102 on the worker thread.
    JSONObject msg = JsonUtils2.processResponse(responseResult);
    Message message = workHandler.obtainMessage(102, msg);
    workHandler.sendMessage(message);
  }

  /**
   * 这里是从数据库拿数据，返回到dispatch 方法进行上传的准备
   */
  @Override
  public List<Stat> call() {

    StatDatabaseProvider.getStatDao().deleteUploaded();

    List<Stat> statList;
    try {
      statList = StatDatabaseProvider.getStatDao().queryPending();
    } catch (Exception e) {
      statList = new ArrayList<>();
      YgLog.logException(TAG, e);
    }

    // 标记取出的数据为上传中
    List<String> ids = new ArrayList<>();
    // An empty list returns before markUploading, so no update is issued for zero ids.
    if (statList.isEmpty()) {
      return statList;
    }

    for (Stat stat : statList) {
      // Records are marked by sessionId; the same list is returned for StatBatchSender to upload.
      ids.add(stat.sessionId);
    }
    StatDatabaseProvider.getStatDao().markUploading(ids);

    return statList;
  }

  public void triggerDefaultUpload() {
    // Threshold 0 with force set: uploads whatever is pending.
    triggerUpload(0);
  }

  public void checkUpload() {
    // Threshold 0 unforced: uploads whenever the pending count is non-zero.
    triggerUploadCheck(0);
  }

  public void postStat(String businessId, JSONObject params) {
    // Stat creation runs in the lambda handed to MainThreadHelper; the insert happens later as
    // message 104 on the worker handler.
    MainThreadHelper.post(() -> sendStatMessage(businessId, params));
  }

  private void sendStatMessage(String businessId, JSONObject jsonObject) {
    Stat stat = StatUtils.createStat(businessId, jsonObject);
    Message message = workHandler.obtainMessage(104, stat);
    workHandler.sendMessage(message);
  }
}
