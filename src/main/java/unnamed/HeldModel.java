package unnamed;

/** The model that ViewModelHolder holds. */
public class HeldModel {
}
