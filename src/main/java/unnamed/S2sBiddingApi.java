/*
 * A lazily created singleton that builds a protobuf bid request and sends it to the csjS2sBidding
 * endpoint of commerce_adp_service, passing the parsed response or the error message to the
 * ApiCallback.
 */
package unnamed;

import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;

/**
 * The CSJ S2S bid request to the SDK's ad service: the bidding token of a code position and its
 * floor price (fen) in, the bid (adm, price, notice URLs) out.
 */
public class S2sBiddingApi extends BaseApiService {
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile S2sBiddingApi instance;

    private S2sBiddingApi() {
        super(AdSdkFacade.getApplication());
    }

    public static S2sBiddingApi getInstance() {
        if (instance == null) {
            synchronized (S2sBiddingApi.class) {
                if (instance == null) {
                    instance = new S2sBiddingApi();
                }
            }
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "commerce_adp_service";
    }

    public void requestBid(String token, String sceneAdId, String positionId, String codePosition, String label,
                           long priceFen, ApiCallback<CSJS2SBiddingBean.Resp> callback) {
        // Protobuf string setters reject null, so each optional id falls back to an empty string;
        // the token is set as given.
        CSJS2SBiddingBean.Req request = CSJS2SBiddingBean.Req.newBuilder()
                .setToken(token)
                .setSceneAdId(sceneAdId != null ? sceneAdId : "")
                .setPositionId(positionId != null ? positionId : "")
                .setCodePosition(codePosition != null ? codePosition : "")
                .setLabel(label != null ? label : "")
                .setPrice(priceFen)
                .build();
        // The response is parsed against Resp's default instance, and both outcomes go to the
        // callback, the error as its message only.
        ProtoRequest.builderFor(context, CSJS2SBiddingBean.Resp.getDefaultInstance())
                .setRequest(request)
                .setUrl(JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), "/api/pb/csjS2sBidding"))
                .setMethod(1)
                .setResponseListener(callback::onSuccess)
                .setErrorListener(error -> callback.onError(error.getMessage()))
                .build()
                .start();
    }
}
