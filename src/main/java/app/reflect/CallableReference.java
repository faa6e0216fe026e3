/*
 * Base for references to callables, holding the receiver, owning class, name, signature and
 * top-level flag set once by the constructor. getReflectionOwner wraps the owner in a
 * ClassReference when top-level and otherwise asks Reflection for a KotlinClass. Subclasses supply
 * computeReflected, whose result the transient reflected field caches.
 */
package app.reflect;

import callables.KotlinCallable;

import java.io.Serializable;

public abstract class CallableReference implements KotlinCallable, Serializable {
    public transient KotlinCallable reflected;
    public final Object receiver;

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public final ClassContainer getReflectionOwner() {
        Class cls = this.owner;
        if (this.isTopLevel) {
            Reflection.factory.getClass();
            return new ClassReference(cls);
        }
        return Reflection.createKotlinClass(cls);
    }

    public abstract KotlinCallable computeReflected();

    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
}
