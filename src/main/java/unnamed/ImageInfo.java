package unnamed;

/**
 * What BitmapLoadListener is told about a loaded image (universal-image-loader's ImageLoadingInfo
 * is not public). Nothing builds one yet.
 */
public class ImageInfo {
}
