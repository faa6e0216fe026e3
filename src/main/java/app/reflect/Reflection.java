/*
 * Chooses the reflection factory once, at class load: an instance of the named implementation
 * class if it loads, instantiates and casts, otherwise a plain ReflectionSupport, so factory
 * always ends up non-null.
 */
package app.reflect;

public abstract class Reflection {
    public static final ReflectionSupport factory;

    static {
        ReflectionSupport instance = null;
        try {
            instance = (ReflectionSupport) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        factory = instance != null ? instance : new ReflectionSupport();
    }

    public static KotlinClass createKotlinClass(Class cls) {
        factory.getClass();
        return new KotlinClass(cls);
    }
}
