package com.calrodor.bijibao;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with org.apache.http taken whole from the class path (httpclient 4.5 before android-all), as the
 * app's HTTP code expects: android-all carries only old copies of org.apache.http.conn.ssl and .params, which
 * don't fit httpclient 4.5's other classes.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Leaving the package to the parent loader means Robolectric neither instruments it nor serves
	 * android-all's copies. The trailing dot limits this to org.apache.http and its subpackages.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
