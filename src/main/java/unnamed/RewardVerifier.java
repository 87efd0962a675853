package unnamed;

import java.util.Map;

/**
 * The host app's own reward verification parameters (SdkParams.extraRewardParamCreator): given the
 * ad's keys, a non-empty answer replaces the SDK's built-in JSON.
 */
public interface RewardVerifier {
    /**
     * Return null or empty to keep the SDK's built-in JSON.
     */
    String verify(Map<String, String> params);
}
