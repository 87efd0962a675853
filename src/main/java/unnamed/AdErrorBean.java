package unnamed;

/**
 * Base of the error beans that AdStatistics.reportNewError serializes into the new-error event.
 */
public class AdErrorBean {
}
