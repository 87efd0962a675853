package unnamed;

/** Sorting of downloads into size buckets. */
public class SizeBuckets {
    public interface Classifier {
        /**
         * Maps a download's response code, domain, MIME type and size to a bucket number.
         */
        int bucket(int responseCode, String domain, String mimeType, long size);
    }
}
