package unnamed;

/**
 * A query on a cache pool: which pool key, whether cached bidding ads may be used, whether the ad is
 * only looked at (not taken), the scene and code position that are preferred, the request's own
 * loader, and the display-interval rule.
 */
public class AdRequest {

    public final String poolKey;
    public final boolean useCache;
    public final String sceneId;
    public final String vaPosId;
    public final AbstractAdLoader2 currentLoader;
    public final boolean displayRuleEnabled;
    public final boolean fetch;

    public AdRequest(Builder builder) {
        // Values are copied at build time; changing the builder afterwards leaves this request
        // unchanged.
        this.poolKey = builder.poolKey;
        this.useCache = builder.useCache;
        this.sceneId = builder.sceneId;
        this.vaPosId = builder.vaPosId;
        this.currentLoader = builder.currentLoader;
        this.displayRuleEnabled = builder.displayRuleEnabled;
        this.fetch = builder.fetch;
    }

    /**
     * The pool key is fixed when the builder is created; it has no setter.
     */
    public static Builder newBuilder(String poolKey) {
        return new Builder(poolKey);
    }

    public String getPoolKey() {
        return poolKey;
    }

    /** True when the ad is only looked at: it is not marked as taken. */
    public boolean isFetch() {
        return fetch;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getVaPosId() {
        return vaPosId;
    }

    public AbstractAdLoader2 getCurrentLoader() {
        return currentLoader;
    }

    public boolean isDisplayRuleEnabled() {
        return displayRuleEnabled;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public static class Builder {
        public final String poolKey;
        /**
         * useCache, displayRuleEnabled and fetch default to false when not set.
         */
        public boolean useCache;
        public String sceneId;
        public String vaPosId;
        public AbstractAdLoader2 currentLoader;
        public boolean displayRuleEnabled;
        public boolean fetch;

        public Builder(String poolKey) {
            this.poolKey = poolKey;
        }

        public Builder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder setSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public Builder setVaPosId(String vaPosId) {
            this.vaPosId = vaPosId;
            return this;
        }

        public Builder setCurrentLoader(AbstractAdLoader2 currentLoader) {
            this.currentLoader = currentLoader;
            return this;
        }

        public Builder setDisplayRuleEnabled(boolean displayRuleEnabled) {
            this.displayRuleEnabled = displayRuleEnabled;
            return this;
        }

        /**
         * Left unset, fetch is false and the ad is marked as taken.
         */
        public Builder setFetch(boolean fetch) {
            this.fetch = fetch;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
