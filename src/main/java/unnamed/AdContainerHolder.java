/*
 * A holder of mutable request parameters, passed along with a load. copy makes a shallow
 * duplicate: the container view and the render provider are shared, and the strings and flags are
 * copied by value.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告位展示参数：展示广告的容器、自定义渲染和广告位标识。
 */
public class AdContainerHolder {

    /** 自定义原生广告渲染 */
    public interface RenderProvider {
        AdCallbackWrapper createAdView(int adType, Context context, ViewGroup container, NativeAdBinder<?> adData);
    }

    /** 广告容器 */
    public ViewGroup container;
    public RenderProvider renderProvider;
    /** 广告视图的代码位标签 */
    public String groupTag;
    public String adUnitId;
    public String positionId;
    public String positionKey;
    /** 本次加载不从高价广告池获取 */
    public boolean rewardPending;
    /** 作为虚拟位宿主预加载 */
    public boolean virtualHostPos;

    /**
     * The copy shares container and renderProvider with this holder, so any change to that view is
     * seen through both.
     */
    public AdContainerHolder copy() {
        AdContainerHolder copy = new AdContainerHolder();
        copy.container = container;
        copy.renderProvider = renderProvider;
        copy.groupTag = groupTag;
        copy.adUnitId = adUnitId;
        copy.positionId = positionId;
        copy.positionKey = positionKey;
        copy.rewardPending = rewardPending;
        copy.virtualHostPos = virtualHostPos;
        return copy;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getContainerId() {
        // With no container the id is 0.
        return container != null ? container.getId() : 0;
    }

    /**
     * Returns renderProvider.
     */
    public RenderProvider getRequestKey() {
        return renderProvider;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionKey() {
        return positionKey;
    }

    public boolean isRewardPending() {
        return rewardPending;
    }

    public boolean isVirtualHostPos() {
        return virtualHostPos;
    }
}
