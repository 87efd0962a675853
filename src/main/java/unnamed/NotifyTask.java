/*
 * Runnable that hands a stored result to the owner's listener. The null check and the call both
 * run under the owner's lock, so the listener is read consistently with other code that holds that
 * lock.
 */
package unnamed;

public final class NotifyTask implements Runnable {
    public final AdLoaderOwner owner;
    public final AdResultHolder result;

    @Override
    public final void run() {
        synchronized (AdLoaderOwner.getLock(owner)) {
            if (AdLoaderOwner.getListener(owner) != null) {
                AdLoaderOwner.getListener(owner).onComplete(result);
            }
        }
    }

    public NotifyTask(AdLoaderOwner adLoaderOwner, AdResultHolder adResultHolder) {
        this.owner = adLoaderOwner;
        this.result = adResultHolder;
    }
}
