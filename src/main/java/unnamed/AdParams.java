package unnamed;

/** The load parameters a loader may adjust (AbstractAdLoader2.adjustParams). */
public class AdParams {
}
