/*
 * Wraps a Java Class as a reflection owner whose equality and hash come from the wrapped class, so
 * two wrappers of one class compare equal; toString notes that full reflection is absent.
 */
package app.reflect;

public final class ClassReference implements ClassContainer {
    public final Class jClass;

    public ClassReference(Class cls) {
        this.jClass = cls;
    }

    @Override
    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ClassReference) && Checks.areEqual(this.jClass, ((ClassReference) obj).jClass);
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass + " (Kotlin reflection is not available)";
    }
}
