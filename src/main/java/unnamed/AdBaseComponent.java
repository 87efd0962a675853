package unnamed;

/** Base component of AdRequestBase. */
public class AdBaseComponent {
}
