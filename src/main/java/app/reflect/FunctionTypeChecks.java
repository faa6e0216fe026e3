/*
 * Runtime check that an object can be treated as a function of a given arity, throwing a
 * ClassCastException that names the expected Function type when it cannot.
 */
package app.reflect;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import functions.Function3;
import functions.Function4;
import functions.Function6;

import kotlinbase.FunctionMarker;

public abstract class FunctionTypeChecks {
    public static final void checkFunctionCast(int arity, Object obj) {
        // Null always passes, as a null reference may be cast to any type.
        if (obj == null || isFunctionOfArity(arity, obj)) {
            return;
        }
        throwClassCastException(obj, "kotlin.jvm.functions.Function" + arity);
        throw null;
    }

    public static final boolean isFunctionOfArity(int arity, Object callable) {
        int actualArity;
        // Objects without FunctionMarker fail whatever interfaces they have, so a Lambda passes
        // only if its subclass adds the marker.
        if (!(callable instanceof FunctionMarker)) {
            return false;
        }
        // A reported arity takes precedence over the fixed-arity interfaces, and anything
        // unmatched gets -1. Example: a FunctionReference of arity 2 passes checkFunctionCast(2,
        // ref) and fails checkFunctionCast(1, ref) with a message ending in Function1.
        if (callable instanceof FunctionWithArity) {
            actualArity = ((FunctionWithArity) callable).getArity();
        } else if (callable instanceof Function0) {
            actualArity = 0;
        } else if (callable instanceof Function1) {
            actualArity = 1;
        } else if (callable instanceof Function2) {
            actualArity = 2;
        } else if (callable instanceof Function3) {
            actualArity = 3;
        } else if (callable instanceof Function4) {
            actualArity = 4;
        } else {
            actualArity = callable instanceof Function6 ? 6 : -1;
        }
        return actualArity == arity;
    }

    public static final void throwClassCastException(Object obj, String str) {
        String className;
        if (obj == null) {
            className = "null";
        } else {
            className = obj.getClass().getName();
        }
        ClassCastException classCastException = new ClassCastException(className + " cannot be cast to " + str);
        // The stack trace is trimmed through Checks.sanitizeStackTrace with this class name before
        // throwing.
        Checks.sanitizeStackTrace(classCastException, FunctionTypeChecks.class.getName());
        throw classCastException;
    }
}
