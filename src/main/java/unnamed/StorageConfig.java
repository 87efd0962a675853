/*
 * Holds the SDK's file paths, each built by string concatenation from one root directory. At class
 * initialization the root is the public external storage directory. refreshRootDir moves the root
 * to the app's private Documents directory when the app targets Android 11 (R) or later, the
 * device runs Android 11 or later, and all-files access is not granted. Code should read the paths
 * only after that call.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;

/**
 * 功能描述：SDK 文件存储路径配置
 */
public interface StorageConfig {

    String fileSeparator = File.separator;


    class StoragePaths {

        public static String rootDir = Environment.getExternalStorageDirectory().getPath();

        public static String ygDir = rootDir + fileSeparator + "ygsdk";

        public static String imageCacheDir = ygDir + fileSeparator + "image_cache";

        public static String logFile = ygDir + fileSeparator + AppUtils.getAppPackageName() + "_log_test_file.txt";

        public static String downloadDir = ygDir + fileSeparator + "app_download";


        @TargetApi(Build.VERSION_CODES.R)
        public static void refreshRootDir(Context context) {
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            // Both the app's target SDK and the device's SDK must be at least R before access is
            // checked.
            if (targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    //没有所有文件访问权限时，改用应用私有目录
                    File privateRootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    rootDir = privateRootDir.getAbsolutePath();

                    // Each derived path was built from the old root at class initialization, so
                    // each one must be rebuilt here or it would keep pointing at the public
                    // directory.
                    ygDir = rootDir + fileSeparator + "ygsdk";

                    imageCacheDir = ygDir + fileSeparator + "image_cache";

                    logFile = ygDir + fileSeparator + AppUtils.getAppPackageName() + "_log_test_file.txt";

                    downloadDir = ygDir + fileSeparator + "app_download";
                }
            }

        }


    }

}
