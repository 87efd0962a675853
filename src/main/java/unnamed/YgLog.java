/*
 * Wraps android.util.Log so nothing is written unless the static debugEnabled switch is on and
 * LogFilter does not filter the tag. Each level method checks that first, prefixes the tag with
 * ygsdk and drops null messages, while verbose, debug and info split long text into 4000-character
 * pieces. The error and info paths can also append a line to the log file when asked.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

public class YgLog {
   /**
    * Off by default, so every call is silently dropped until setDebugEnabled(true).
    */
   public static boolean debugEnabled;

   public static void setDebugEnabled(boolean enable) {
      debugEnabled = enable;
   }

   public static boolean isDebugEnabled() {
      return debugEnabled;
   }

   /**
    * Null or empty tags become ygsdk_DEBUGGING, any tag already starting with ygsdk is kept, and
    * net becomes ygsdk_net.
    */
   public static String formatTag(String tag) {
      if (TextUtils.isEmpty(tag)) {
         return "ygsdk_DEBUGGING";
      } else if (tag.startsWith("ygsdk")) {
         return tag;
      } else {
         return "ygsdk_" + tag;
      }
   }

   public static boolean isLoggable(String tag) {
      if (!debugEnabled) {
         return false;
      } else {
         // The filter sees the raw tag, before any ygsdk prefix is added.
         return !LogFilter.getInstance().isFiltered(tag);
      }
   }

   public static void verbose(String tag, String message) {
      if (isLoggable(tag)) {
         tag = formatTag(tag);
         if (message == null) {
            return;
         }

         // At most five 4000-character chunks are split off and the remainder goes out in one
         // call: 9000 characters log as 4000, 4000 and 1000, while 30000 log as five chunks and
         // then 10000.
         if (message.length() > 4000) {
            int count = 0;

            while(message.length() > 4000 && count <= 4) {
               Log.v(tag, message.substring(0, 4000));
               message = message.substring(4000);
               ++count;
            }
         }

         Log.v(tag, message);
      }

   }

   public static void debug(String tag, String message) {
      if (isLoggable(tag)) {
         tag = formatTag(tag);
         if (message == null) {
            return;
         }

         if (message.length() > 4000) {
            int count = 0;

            while(message.length() > 4000 && count <= 4) {
               Log.d(tag, message.substring(0, 4000));
               message = message.substring(4000);
               ++count;
            }
         }

         Log.d(tag, message);
      }

   }

   /**
    * Each banner line goes through info, so every line is checked on its own and logged at info
    * level.
    */
   public static void debugBanner(String tag, String s) {
      info(tag, "================================================================================");
      info(tag, "==");
      info(tag, "==" + s);
      info(tag, "==");
      info(tag, "================================================================================");
   }

   public static void debugWithThrowable(String tag, String message, Throwable e) {
      if (isLoggable(tag)) {
         tag = formatTag(tag);
         if (message == null) {
            return;
         }

         Log.d(tag, message, e);
      }

   }

   public static void error(String tag, String message) {
      errorWithRemote(tag, message, false);
   }

   /**
    * Without a message the stack trace goes to standard error; otherwise only the message is
    * logged, with no stack trace.
    */
   public static void logException(String tag, Throwable e) {
      if (isLoggable(tag)) {
         String msg = e.getMessage();
         if (msg == null) {
            e.printStackTrace();
         } else {
            error(tag, msg);
         }
      }

   }

   public static void errorWithRemote(String tag, String message, boolean uploadNow) {
      if (isLoggable(tag)) {
         tag = formatTag(tag);
         if (message == null) {
            return;
         }

         Log.e(tag, message);
         if (uploadNow) {
            // The file line uses the prefixed tag, as in E/ygsdk_net:msg, and ends in CRLF.
            FileLogWriter.append(StorageConfig.StoragePaths.logFile, "E/" + tag + ":" + message + "\r\n");
         }
      }

   }

   public static void info(String tag, String message) {
      infoWithRemote(tag, message, false);
   }

   public static void infoWithRemote(String tag, String message, boolean uploadNow) {
      if (isLoggable(tag)) {
         tag = formatTag(tag);
         if (message == null) {
            return;
         }

         if (message.length() > 4000) {
            int count = 0;

            while(message.length() > 4000 && count <= 4) {
               Log.i(tag, message.substring(0, 4000));
               message = message.substring(4000);
               ++count;
            }
         }

         Log.i(tag, message);
         if (uploadNow) {
            // The loop above cuts message down, so a long message leaves only its last piece in
            // the file.
            FileLogWriter.append(StorageConfig.StoragePaths.logFile, "I/" + tag + ":" + message + "\r\n");
         }
      }

   }

   public static void warn(String tag, String message) {
      if (isLoggable(tag)) {
         tag = formatTag(tag);
         if (message == null) {
            return;
         }

         Log.w(tag, message);
      }

   }

   /**
    * Same banner as debugBanner, but each line is written at warn level.
    */
   public static void warnBanner(String tag, String s) {
      warn(tag, "================================================================================");
      warn(tag, "==");
      warn(tag, "==" + s);
      warn(tag, "==");
      warn(tag, "================================================================================");
   }

   /**
    * Each call builds a new TaggedLogger, and the tag may be null.
    */
   public static TaggedLogger getLogger(@Nullable String tag) {
      return new TaggedLogger(tag);
   }
}
