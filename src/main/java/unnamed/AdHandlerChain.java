/*
 * Passes an ad request URL along a singly linked chain of handlers. Each link tries handleLocally
 * and forwards to the next handler it holds only when that returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * 广告请求处理链抽象类，当前处理器未处理时交给下一个处理器
 */
public abstract class AdHandlerChain implements AdRequestHandler {

    /**
     * Null marks the end of the chain, where handle returns false.
     */
    public AdRequestHandler nextHandler;

    @Override
    public boolean handle(Context context, String adRequestUrl) {
        if (handleLocally(context, adRequestUrl)) {
            return true;
        }
        if (nextHandler != null) {
            return nextHandler.handle(context, adRequestUrl);
        }
        return false;
    }

    /**
     * 处理当前请求，如果处理成功直接返回true，不用继续让后面的处理器处理了，如果处理失败返回false，让后面的处理器继续处理
     *
     * @return 是否成功处理
     */
    public abstract boolean handleLocally(Context context, String adRequestUrl);

    /**
     * Replaces any earlier successor; longer chains are built by linking each handler to the next
     * one.
     */
    public void setNextHandler(AdRequestHandler h) {
        nextHandler = h;
    }

    /** Starts the intent (as a new task outside an activity); false when nothing takes it. */
    public static boolean startActivity(Context context, Intent intent) {
        // On Android, starting an activity from a non-activity context requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
