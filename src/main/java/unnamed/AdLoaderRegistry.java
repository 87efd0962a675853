package unnamed;

/**
 * The loaders that can stand in for a loader: the shared pool's ads for its position type, scene
 * and code position (the same key AbstractAdLoader2.checkPreloadAfterShow reads the pool with).
 */
public final class AdLoaderRegistry {

    public static AbstractAdLoader2[] findLoaders(AbstractAdLoader2 loader) {
        // The position type is turned into a string to match the pool's key.
        return AdPoolManager.getSharedPool().loadAds(String.valueOf(loader.adPosType), loader.sceneAdId,
                loader.codePosition, loader, false);
    }
}
