package unnamed;

/**
 * A waterfall layer has finished; ecpm is its lowest loaded ecpm.
 */
public class LayerLoadedEvent {
    public final double ecpm;

    /**
     * The field is final, so receivers on other threads read the value fixed at posting.
     */
    public LayerLoadedEvent(double ecpm) {
        this.ecpm = ecpm;
    }
}
