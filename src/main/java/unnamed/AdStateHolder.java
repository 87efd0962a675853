/*
 * Holds one volatile flag telling whether loading has finished.
 */
package unnamed;

public class AdStateHolder {
    //是否已经加载结束
    public volatile boolean loaded;
}
