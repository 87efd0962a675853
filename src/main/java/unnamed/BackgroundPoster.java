/*
 * Queues events and dispatches them on the handler's looper thread. enqueue adds a post and sends
 * a wake-up message only while handlerActive is false, and handleMessage drains the queue through
 * the event center until the queue is empty or maxTimeMillis has elapsed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public class BackgroundPoster extends Handler implements EventPoster {

    public final PostQueue queue;
    public boolean handlerActive;
    public final ConfigEventCenter eventCenter;
    public final int maxTimeMillis;

    public BackgroundPoster(ConfigEventCenter eventCenter, Looper looper, int maxTimeMillis) {
        super(looper);
        this.eventCenter = eventCenter;
        this.maxTimeMillis = maxTimeMillis;
        queue = new PostQueue();
    }


    /**
     * 入队；handler 未激活时发送消息唤醒
     */
    @Override
    public void enqueue(SubscriberEntry subscription, Object event) {
        QueuedPost pendingPost = QueuedPost.obtain(subscription, event);
        synchronized (this) {
            //添加到队列
            queue.offer(pendingPost);
            if (!handlerActive) {
                //唤醒
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                QueuedPost pendingPost = queue.poll();
                // An empty queue is polled again under the lock, because enqueue may have offered
                // a post after the unlocked poll while handlerActive was still true; without this
                // check, that post would wait with no message sent.
                if (pendingPost == null) {
                    //防止竟态消息
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            //无任务，退出循环
                            handlerActive = false;
                            return;
                        }
                    }
                }
                //开始执行任务
                eventCenter.dispatch(pendingPost);
                //判断当前耗时是否达到 maxTimeMillis
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Example: with maxTimeMillis 10 and a pass that started at 1000 ms, a dispatch
                // ending at 1012 ms makes it send a new message and return, giving the looper
                // back.
                if (timeInMethod >= maxTimeMillis) {
                    //超时，需要继续处理剩下的
                    //新消息
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // The flag stays true only after a follow-up message was sent; an exception from
            // dispatch clears it, so the next enqueue wakes the handler again.
            handlerActive = rescheduled;
        }
    }
}
