/*
 * Supplies Glide's DiskLruCacheFactory with a size limit and a cache directory that is resolved
 * lazily from the context.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * 图片磁盘缓存，继承 {@link DiskLruCacheFactory}，默认目录为 {@code cache/image_manager_disk_cache}，
 * 最大磁盘占用 250 MB。
 * <p>
 * 构造函数接受自定义目录名和大小限制。
 */
public final class ImageDiskCache extends DiskLruCacheFactory {
  // 缓存目录名，位于应用的 cache/ 目录下
  private static final String DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache";
  // 默认最大磁盘占用：250 MB
  private static final long DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 250;

  public ImageDiskCache(Context context) {
    // The default limit evaluates to 262,144,000 bytes; the int product fits before it is widened
    // to long.
    this(context, DEFAULT_DISK_CACHE_DIR, DEFAULT_DISK_CACHE_SIZE);
  }

  public ImageDiskCache(final Context context, final String directoryName, long maxSize) {
    // The directory is looked up only when the factory calls getCacheDirectory, not at
    // construction; a null there is left for the factory to handle.
    super(new CacheDirectoryGetter() {
      @Override
      public File getCacheDirectory() {
        // 获取应用缓存目录，为 null 时直接返回 null
        File cacheDirectory = context.getCacheDir();
        if (cacheDirectory == null) {
          return null;
        }
        // 如果指定了自定义目录名，指向缓存目录下的子目录；否则直接使用缓存目录
        if (directoryName != null) {
          return new File(cacheDirectory, directoryName);
        }
        return cacheDirectory;
      }
    }, maxSize);
  }
}
