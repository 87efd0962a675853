package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's services by interface: ClassNameRegistrar registers each interface's implementation
 * at the SDK's init, and the first get builds the one instance (with the application when it takes a
 * Context; an Alipay service is also initialised with it).
 */
public class ServiceLocator {
    private static final Map<String, Class<?>> implementations = new ConcurrentHashMap<>();
    private static final Map<String, Object> instances = new ConcurrentHashMap<>();
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void register(String interfaceName, Class<?> implementationClass) {
        implementations.put(interfaceName, implementationClass);
        // Dropping the cached instance makes a re-registration take effect on the next get.
        instances.remove(interfaceName);
    }

    /**
     * The registered service, or null when none is registered (before init).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        // Keyed by canonical name, so register must use the same form; a nested interface is
        // Outer.Inner with a dot.
        String name = type.getCanonicalName();
        Object service = instances.get(name);
        if (service == null) {
            Class<?> implementation = implementations.get(name);
            if (implementation == null) {
                return null;
            }
            // Double-checked, so only one instance per name is created even when threads race past
            // the first lookup.
            synchronized (ServiceLocator.class) {
                service = instances.get(name);
                if (service == null) {
                    service = create(implementation);
                    instances.put(name, service);
                }
            }
        }
        return (T) service;
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    private static Object create(Class<?> implementation) {
        try {
            Object service;
            try {
                // A Context constructor wins; without one, the no-argument constructor is used.
                // application is null if init has not run.
                service = implementation.getConstructor(Context.class).newInstance(application);
            } catch (NoSuchMethodException e) {
                service = implementation.getConstructor().newInstance();
            }
            if (service instanceof BaseAliService) {
                ((BaseAliService) service).init(application);
            }
            return service;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked IllegalStateException that names the class.
            throw new IllegalStateException("cannot create " + implementation.getName(), e);
        }
    }
}
