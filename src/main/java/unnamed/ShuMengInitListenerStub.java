package unnamed;

/**
 * A host app controller handed in as SdkParams.customHeartbeatController.
 */
public interface ShuMengInitListenerStub {
}
