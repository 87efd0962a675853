package unnamed;

/**
 * 复合回调
 */
public interface CombinedListener extends PrimaryListener, SecondaryListener {


}
