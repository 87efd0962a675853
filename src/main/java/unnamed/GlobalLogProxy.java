/*
 * Builds one log record per call, stamped with the caller's thread name and formatted annotations
 * and message, then passes it first to GlobalLogger.dispatch and then to each handler from
 * GlobalLogger's iterator; nothing is built or sent while global logging is disabled.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * 全局日志代理
 */
public final class GlobalLogProxy extends BaseLogger {
    /**
     * 记录日志
     *
     * @param level Int 日志级别
     * @param annotations List<String> 注解列表
     * @param message String 日志内容
     */
    @Override
    public void log(int level, int verbose, List<String> annotations, Throwable th, String message, Object... args) {
        if (GlobalLogger.isDisabled()) { // 全局日志已被禁用
            return;
        }
        // The same record object goes to dispatch and to every handler, so all see identical
        // fields.
        LogRecord logRecord = LogRecord.builder()
                .level(level)
                .verbose(verbose)
                .threadName(Thread.currentThread().getName())
                .throwable(th)
                .annotations(formatAnnotations(annotations))
                .message(formatMessage(message, args))
                .build();
        // 交由全局日志记录
        GlobalLogger.dispatch(logRecord);
        // 各代理单独记录
        Iterator<LogHandler> it = GlobalLogger.handlerIterator();
        while (it.hasNext()) {
            LogHandler handler = it.next();
            handler.handle(logRecord);
        }
    }

    /**
     * 设置应用id
     *
     * @param id String 应用id
     */
    @Override
    public void setAppId(String id) {
        // The id is ignored; the call only logs a warning.
        warn("You should not set appId on global logger instance");
    }
}
