package unnamed;

import com.liulishuo.filedownloader.model.ConnectionModel;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.List;

/**
 * The download store of download models and their connection records.
 */
public interface DownloadStore {
    /**
     * @param id the target downloading task id.
     * @return download model.
     */
    FileDownloadModel find(int id);

    /**
     * Store related information into this.
     * @param model the download task.
     */
    void addModel(FileDownloadModel model);

    /**
     * remove this down
     *
     * @param id the downloadId.
     */
    boolean remove(int id);

    /**
     * clear all data about downloading tasks.
     */
    void clear();

    /**
     * Marks the task as waiting to start before any connection is made.
     */
    void markPending(int id);

    void markError(int id, Throwable cause);

    /**
     * @param id         the taregt task id.
     * @param etag       Etag.
     * @param filename   the file name.
     */
    void updateConnected(int id, long total, String etag, String filename);

    /**
     * Unlike the other updates, this carries the url and an int named etag besides sofar and
     * total.
     */
    void updateProgress(int id, String url, long sofar, long total, int etag);

    void updateStatus(int id, int status);

    /**
     * update with total.
     *
     * @param id    the task id need be updated.
     * @param total the total size bytes.
     */
    void updateTotal(int id, long total);

    /**
     * Persists one connection record; findList returns all such records for a task id.
     */
    void update(ConnectionModel model);

    void updateSoFar(int id, long sofar);

    void markPaused(int id);

    /**
     * Records the failure together with the bytes already written, so the progress kept with the
     * error can be used to resume.
     */
    void markErrorWithSoFar(int id, Throwable exception, long soFar);

    void markCompleted(int id);

    DownloadModelCollection getModels();

    /**
     * @param id      the target task id.
     * @param retries the retry times.
     * @param soFar   the so far bytes.
     */
    void updateRetry(int id, int retries, long soFar);

    List<ConnectionModel> findList(int id);

    void updateTotalBytes(int id, long totalBytes);

    /**
     * A mutable, ordered view of the stored models; insertAt places a model at a given position.
     */
    interface DownloadModelCollection extends Iterable<FileDownloadModel> {
        void insertAt(int index, FileDownloadModel model);

        void clearAll();

        void add(FileDownloadModel model);

        void removeModel(FileDownloadModel model);
    }
}
