package unnamed;

/** Told when an upload check finds pending rows: 3 for a forced check, 2 for a threshold check. */
public interface UploadCallback {
    void onUploadCheck(int checkType);
}
