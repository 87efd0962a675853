package unnamed;

/** The event models of a bid result (AbstractAdLoader2.applyBidResult). */
public final class AdEventModels {

    /** The listener a bid result names: its name and its video-finish and click states. */
    public interface AdEventListener {
        String getAdName();

        /**
         * Both methods return a state rather than receive an event.
         */
        boolean onVideoFinish();

        boolean onAdClicked();
    }
}
