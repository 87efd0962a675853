package unnamed;

public class ClassNameRegistrar {

    public static void registerAllPairs() {
        registerPair(LoginService.class, AliLoginService.class);
        registerPair(SecondService.class, SecondServiceImpl.class);
        registerPair(CombinedListener.class, CombinedListenerImpl.class);
        registerPair(FourthService.class, FourthServiceImpl.class);
        registerPair(FifthService.class, FifthServiceImpl.class);
    }

    public static void registerPair(Class<?> interfaceClass, Class<?> implementationClass) {
        String interfaceName = interfaceClass.getCanonicalName();
        implementationClass.getCanonicalName();
        ServiceLocator.register(interfaceName, implementationClass);
    }
}
