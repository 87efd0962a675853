/*
 * Carries the one position id of a loader's request; the constructor sets it and it never changes.
 */
package unnamed;

/**
 * 广告位请求：一个广告位加载器要加载的产品位 id。
 */
public class AdPoolRequest {

    /** 产品位id（可能是虚拟位） */
    public final String positionId;

    public AdPoolRequest(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }
}
