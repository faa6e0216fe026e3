/*
 * Reference to a function with a fixed arity, built on CallableReference and reporting that arity
 * through FunctionWithArity. computeReflected returns the reference itself, so toString renders
 * plain text from the name. Equality compares owner, name, signature, flags, arity and receiver.
 */
package app.reflect;

import callables.KotlinCallable;

import kotlinbase.FunctionMarker;

import strings.Texts;

public abstract class FunctionReference extends CallableReference implements FunctionWithArity, KotlinCallable, FunctionMarker {
    public final int arity;
    public final int flags;

    /**
     * Short form for references without a bound receiver: supplies the shared NoReceiver marker
     * and delegates to the full constructor.
     */
    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        this(arity, NoReceiver.INSTANCE, owner, name, signature, flags, 0);
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final KotlinCallable computeReflected() {
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReference) {
            FunctionReference functionReference = (FunctionReference) obj;
            return getReflectionOwner().equals(functionReference.getReflectionOwner()) && this.name.equals(functionReference.name) && this.signature.equals(functionReference.signature) && this.flags == functionReference.flags && this.arity == functionReference.arity && Checks.areEqual(this.receiver, functionReference.receiver);
        }
        if (obj instanceof FunctionReference) {
            KotlinCallable reflected = this.reflected;
            if (reflected == null) {
                computeReflected();
                this.reflected = this;
                reflected = this;
            }
            return obj.equals(reflected);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        getReflectionOwner();
        // Combines the parts as (owner * 31 + name) * 31 + signature; for hashes 1, 2 and 3 that
        // is (31 + 2) * 31 + 3 = 1026. Receiver and arity are left out, which equal references
        // still satisfy.
        return this.signature.hashCode() + ((this.name.hashCode() + (getReflectionOwner().hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        KotlinCallable reflected = this.reflected;
        // The first call caches the result of computeReflected; since that is this reference, the
        // branch below builds the text.
        if (reflected == null) {
            reflected = computeReflected();
            this.reflected = reflected;
        }
        if (reflected != this) {
            return reflected.toString();
        }
        String str = this.name;
        // The name "<init>" marks a constructor reference, which is printed without a name.
        if ("<init>".equals(str)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return Texts.concat("function ", str, " (Kotlin reflection is not available)");
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int reserved) {
        // Bit 0 of flags becomes the top-level flag, which decides the owner type used by equals
        // and hashCode; flags 3 gives true and flags 2 gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        this.flags = 0;
    }
}
