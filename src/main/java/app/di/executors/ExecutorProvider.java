/*
 * Builds a dispatcher for the dependency container from one of four qualified executors, picked by
 * the integer kind fixed at construction. The four shared constants cover kinds 0 to 3. create
 * looks up an Executor qualified by Background, Lightweight, Blocking or UiThread and checks it
 * for null through Checks. It then hands the executor to DispatcherFactory.fromExecutor. Nothing
 * is cached here, so each create call performs a fresh container lookup.
 */
package app.di.executors;

import components.InstanceFactory;
import components.QualifiedType;

import concurrent.Background;
import concurrent.Blocking;
import concurrent.Lightweight;
import concurrent.UiThread;

import container.ComponentLookup;

import coroutines.DispatcherFactory;

import java.util.concurrent.Executor;

import kotlininternal.Checks;

public final class ExecutorProvider implements InstanceFactory {
    public static final ExecutorProvider BACKGROUND = new ExecutorProvider(0);
    public static final ExecutorProvider LIGHTWEIGHT = new ExecutorProvider(1);
    public static final ExecutorProvider BLOCKING = new ExecutorProvider(2);
    public static final ExecutorProvider UI_THREAD = new ExecutorProvider(3);
    public final int kind;

    public ExecutorProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentLookup container) {
        int type = this.kind;
        if (type == 0) {
            Object executor = container.get(new QualifiedType(Background.class, Executor.class));
            Checks.checkExpressionNotNull(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
            return DispatcherFactory.fromExecutor((Executor) executor);
        }
        if (type == 1) {
            Object executor = container.get(new QualifiedType(Lightweight.class, Executor.class));
            Checks.checkExpressionNotNull(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
            return DispatcherFactory.fromExecutor((Executor) executor);
        }
        // Any kind other than 0, 1 and 2, including 3 and unexpected values such as 7, takes this
        // UiThread branch; only kind 2 reaches the Blocking lookup below.
        if (type != 2) {
            Object executor = container.get(new QualifiedType(UiThread.class, Executor.class));
            Checks.checkExpressionNotNull(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
            return DispatcherFactory.fromExecutor((Executor) executor);
        }
        Object executor = container.get(new QualifiedType(Blocking.class, Executor.class));
        Checks.checkExpressionNotNull(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
        return DispatcherFactory.fromExecutor((Executor) executor);
    }
}
