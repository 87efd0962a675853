package unnamed;

/**
 * FileSizeClassifier 是一个实现 SizeBuckets.Classifier 接口的类，用于根据文件大小对文件进行分类。
 */
public class FileSizeClassifier implements SizeBuckets.Classifier {

    /**
     * 根据文件大小将文件分类到相应的桶中。
     *
     * @param size         文件大小，以字节为单位。
     * @return 返回一个整数，表示文件所属的桶的编号。
     *         1: 表示文件大小小于1MB。
     *         2: 表示文件大小在1MB到5MB之间。
     *         3: 表示文件大小在5MB到50MB之间。
     *         4: 表示文件大小在50MB到100MB之间。
     *         5: 表示文件大小大于等于100MB。
     */
    @Override
    public int bucket(int responseCode, String domain, String mimeType, long size) {
        // 如果文件大小小于1MB，返回1
        if (size < 1024 * 1024) {
            // Zero and negative sizes also land in bucket 1; responseCode, domain and mimeType do
            // not affect the result.
            return 1;
        }

        // 如果文件大小小于5MB，返回2
        if (size < 1024 * 5 * 1024) {
            return 2;
        }

        // 如果文件大小小于50MB，返回3
        if (size < 1024 * 50 * 1024) {
            return 3;
        }

        // 如果文件大小小于100MB，返回4
        if (size < 1024 * 100 * 1024) {
            return 4;
        }

        // 如果文件大小大于等于100MB，返回5
        return 5;
    }

}
