/*
 * Copies a protobuf ad position response, field by field, into a PositionConfigBean. The scalar
 * fields are copied one to one. The repeated fields and the map are copied into new mutable
 * collections. The ad and bid config lists both go through convertItems, which builds one
 * PositionConfigItem for each proto item.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告位配置：protobuf 应答 -> PositionConfigBean（服务器应答与预置策略共用）
 */
public class AdConfigConverter {

    /**
     * A null response gives null. Any other response gives a new bean that shares no collections
     * with the proto.
     */
    public static PositionConfigBean convert(AdConfigProto.AdConfigResp resp) {
        if (resp == null) {
            return null;
        }
        PositionConfigBean bean = new PositionConfigBean();
        bean.setAdPosId(resp.getAdPosId());
        bean.setAdPosName(resp.getAdPosName());
        bean.setAdPositionType(resp.getAdPositionType());
        bean.setAdPositionTypeName(resp.getAdPositionTypeName());
        bean.setVAdPosId(resp.getVAdPosId());
        bean.setVadPosName(resp.getVadPosName());
        bean.setCpAdPosId(resp.getCpAdPosId());
        bean.setStgId(resp.getStgId());
        bean.setStgName(resp.getStgName());
        bean.setCrowdId(resp.getCrowdId());
        bean.setModuleId(resp.getModuleId());
        bean.setModuleName(resp.getModuleName());
        bean.setLimitStg(resp.getLimitStg());
        // Protobuf getters return unmodifiable lists, so each list is copied into an ArrayList the
        // bean can change.
        bean.setLimitAdId(new ArrayList<>(resp.getLimitAdIdList()));
        bean.setLimitPlatform(new ArrayList<>(resp.getLimitPlatformList()));
        bean.setAutoStrategyId(resp.getAutoStrategyId());
        bean.setAutoStrategyType(resp.getAutoStrategyType());
        bean.setBidStrategyType(resp.getBidStrategyType());
        bean.setPredictId(resp.getPredictId());
        // The predicted ecpm map is copied into a HashMap for the same reason. Its entries are the
        // proto's own keys and values.
        bean.setPredictEcpmMap(new HashMap<>(resp.getPredictEcpmMapMap()));
        bean.setShowLimit(resp.getShowLimit());
        bean.setEcpmLimit(resp.getEcpmLimit());
        bean.setBidEcpmLimit(resp.getBidEcpmLimit());
        bean.setMuted(resp.getMuted());
        bean.setIp(resp.getIp());
        bean.setFillAdTargetNum(resp.getFillAdTargetNum());
        bean.setUsePreStg(resp.getUsePreStg());
        bean.setEnableCache(resp.getEnableCache());
        bean.setAlgStrategy(resp.getAlgStrategy());
        bean.setBidStrategy(resp.getBidStrategy());
        // Normal configs and bid configs go through the same converter, so both lists hold the
        // same item type.
        bean.setAdConfig(convertItems(resp.getAdConfigList()));
        bean.setBidConfigs(convertItems(resp.getBidConfigsList()));
        return bean;
    }

    /**
     * Returns a new ArrayList that keeps the proto order. An empty input gives an empty list, not
     * null.
     */
    public static ArrayList<PositionConfigBean.PositionConfigItem> convertItems(List<AdConfigProto.AdConfigItem> items) {
        ArrayList<PositionConfigBean.PositionConfigItem> result = new ArrayList<>();
        for (AdConfigProto.AdConfigItem proto : items) {
            // Each proto item gets a fresh bean. Fields that are not set read as protobuf defaults
            // (0, false or an empty string).
            PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
            item.setAdId(proto.getAdId());
            item.setAdPlatform(proto.getAdPlatform());
            item.setAdType(proto.getAdType());
            item.setAdTypeName(proto.getAdTypeName());
            item.setAdStyle(proto.getAdStyle());
            item.setPriorityS(proto.getPriorityS());
            item.setWeightL(proto.getWeightL());
            item.setThirdEcpm(proto.getThirdEcpm());
            item.setEcpmPrice(proto.getEcpmPrice());
            item.setMaxShowCount(proto.getMaxShowCount());
            item.setRecordShowCountKey(proto.getRecordShowCountKey());
            item.setBestWaiting(proto.getBestWaiting());
            item.setErrorClickRate(proto.getErrorClickRate());
            item.setScreenAdCountDown(proto.getScreenAdCountDown());
            item.setProperty(proto.getProperty());
            item.setOpenShare(proto.getOpenShare());
            item.setShakeStatus(proto.getShakeStatus());
            result.add(item);
        }
        return result;
    }
}
