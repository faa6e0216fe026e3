package app.reflect;

import kotlinbase.FunctionMarker;

/**
 * Lets callers read the parameter count directly instead of testing FunctionN interfaces.
 */
public interface FunctionWithArity extends FunctionMarker {
    int getArity();
}
