package unnamed;

/**
 * A host app class that receives the SDK's statistics (SdkParams.thirdPartyStatisticsClass).
 */
public interface ThirdPartyStatisticsClass {
}
