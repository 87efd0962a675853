package unnamed;

/**
 * The ids the SDK holds for the device (AdSdkFacade.tracker): the 数盟 id set by withTag is what
 * getCdid and getDeviceId read; the app id set by withAppId.
 */
public class ParamBuilder {
    public volatile String cdid;
    public volatile String appId;
    public volatile String oaid;

    /**
     * The tag goes into cdid, so getCdid and getDeviceId both return it.
     */
    public void setTag(String tag) {
        this.cdid = tag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCdid() {
        return cdid;
    }

    public String getDeviceId() {
        return cdid;
    }

    public String getOaid() {
        return oaid;
    }
}
