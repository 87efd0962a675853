package unnamed;

/**
 * The ad service that AdSdkFacade.getAdService hands out (none is registered: it returns null).
 */
public interface AdService {
}
