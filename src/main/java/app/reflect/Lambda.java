/*
 * Function base with an arity fixed at construction; toString delegates rendering to
 * ReflectionSupport.renderLambdaToString and rejects a null rendering through Checks.
 */
package app.reflect;

import java.io.Serializable;

public abstract class Lambda implements FunctionWithArity, Serializable {
    public final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        Reflection.factory.getClass();
        String rendered = ReflectionSupport.renderLambdaToString(this);
        Checks.checkExpressionNotNull(rendered, "renderLambdaToString(...)");
        return rendered;
    }
}
