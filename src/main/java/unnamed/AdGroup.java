package unnamed;

/**
 * Where a behaviour (AdEventHandler) hands its result: the ecpm of the ad just shown, as text.
 */
public interface AdGroup {
    /**
     * AdEventDispatcher stores this by handler type. A null value would throw there.
     */
    void onResult(String ecpm);
}
