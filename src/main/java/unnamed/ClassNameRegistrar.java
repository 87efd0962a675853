/*
 * Maps interface classes to implementation classes in ServiceLocator, keyed by the interface's
 * canonical name; registerAllPairs registers three fixed pairs.
 */
package unnamed;

public class ClassNameRegistrar {

    public static void registerAllPairs() {
        registerPair(AliLoginApi.class, AliLoginService.class);
        registerPair(AccountService.class, UserInfoManager.class);
        registerPair(EnvConfig.class, SdkEnvConfig.class);
    }

    public static void registerPair(Class<?> interfaceClass, Class<?> implementationClass) {
        String interfaceName = interfaceClass.getCanonicalName();
        implementationClass.getCanonicalName();
        ServiceLocator.register(interfaceName, implementationClass);
    }
}
