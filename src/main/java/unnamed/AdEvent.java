package unnamed;

/**
 * An event of HighEcpmPoolManager: type 2 = a high-ecpm pool of the given ad position type was
 * filled, with the bid price of the loaded ad.
 */
public class AdEvent {
    /**
     * All fields are final and set only by the constructor.
     */
    public final double bidPrice;
    public final int type;
    public final int position;

    public AdEvent(double bidPrice, int type, int position) {
        this.bidPrice = bidPrice;
        this.type = type;
        this.position = position;
    }
}
