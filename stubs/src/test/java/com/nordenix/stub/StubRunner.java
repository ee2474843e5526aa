package com.nordenix.stub;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runner that starts the stub server (cloud, phone and device) once per JVM, outside the
 * sandbox, so that its address is set before the app's classes load.
 */
public class StubRunner extends RobolectricTestRunner {
    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.shared();
    }
}
