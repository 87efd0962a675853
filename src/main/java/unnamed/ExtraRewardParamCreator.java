package unnamed;

/**
 * A host app class named in SdkParams.beforeLogoutHint.
 */
public interface ExtraRewardParamCreator {
}
