// Stand-in for the host's process start: a Robolectric runner that starts the stub server (cloud, phone and
// device) once per JVM, outside the sandbox, so that its address is set before the app's classes load. An
// exception that no thread of the app catches fails the test instead of ending the JVM through the crash reporter.
package com.nordenix.stub;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Method;

public class StubRunner extends RobolectricTestRunner {
    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.shared();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        private static volatile Throwable uncaught;

        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            uncaught = null;
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("uncaught exception in " + thread.getName());
                e.printStackTrace();
                uncaught = e;
            });
        }

        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            if (uncaught != null) {
                throw new AssertionError("uncaught exception in the app", uncaught);
            }
        }
    }
}
