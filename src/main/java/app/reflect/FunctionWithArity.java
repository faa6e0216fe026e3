/*
 * Exposes a callable's arity for isFunctionOfArity and equality checks.
 */
package app.reflect;

import kotlin.Function;

public interface FunctionWithArity extends Function {
    int getArity();
}
