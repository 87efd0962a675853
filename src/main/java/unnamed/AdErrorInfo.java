/*
 * Error record extending AdErrorBean; fastjson maps its three public fields to the snake_case keys
 * result_info, error_type and adpos_id, and each setter stores its argument unchanged.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class AdErrorInfo extends AdErrorBean {

    @JSONField(name = "result_info")
    public String resultInfo;

    @JSONField(name = "error_type")
    public String errorType;

    // 广告位ID
    @JSONField(name = "adpos_id")
    public String adposId;

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setAdposId(String adposId) {
        this.adposId = adposId;
    }
}
