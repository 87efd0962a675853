/*
 * Plain holder of an ad material's texts, URLs and ids, which subclasses share. Each field is
 * public and also has a matching getter and setter, so both routes read and write the same value.
 */
package unnamed;

/**
 * 物料基类
 */
public abstract class MaterialBase {
    /**
     * The class sets no default and checks no range, so this stays 0 until a caller assigns a
     * type.
     */
    public int materialType;

    /**
     * All the string fields start as null and are never validated here, so readers must handle
     * null or empty values.
     */
    public String appName;
    public String description;
    public String title;
    public String text;
    public String imageUrl;
    /**
     * The setters assign the value directly without copying or checking it, and a later call
     * overwrites the earlier one.
     */
    public String adId;

    public String landingUrl; //落地页
    public String subtitle;
    public String sessionId;
    public String clickUrl;

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
