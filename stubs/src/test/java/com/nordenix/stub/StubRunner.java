// Stand-in for the host's process start: a Robolectric runner that starts the stub server (cloud, phone and
// device) once per JVM, outside the sandbox, so that its address is set before the app's classes load. An
// exception that no thread of the app catches fails the test instead of ending the JVM through the crash reporter.
package com.nordenix.stub;

import android.support.v4.content.FileProvider;

import com.nordenix.Framework;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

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
            // the app's static state outlives the test that set it
            Framework.appState = Framework.AppState.AS_Background;
            ReflectionHelpers.setStaticField(Framework.class, "resumedActivity", null);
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
            // FileProvider keeps the roots of the first app in a static cache; each test has its own folders
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
            if (uncaught != null) {
                throw new AssertionError("uncaught exception in the app", uncaught);
            }
        }
    }
}
