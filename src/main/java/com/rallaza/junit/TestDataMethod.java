/*
 * Adapts a JUnit 4 TestMethod so the runner's call to invoke goes through a data row, which
 * supplies the test method's arguments.
 */
package com.rallaza.junit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.internal.runners.TestClass;
import org.junit.internal.runners.TestMethod;

class TestDataMethod extends TestMethod
{
	private ITestData fTestData;

	private Method fMethod;

	public TestDataMethod(Method testMethod, TestClass testClass,
			ITestData testData)
	{
		super(testMethod, testClass);
		fTestData = testData;
		fMethod = testMethod;
	}

	@Override
	public void invoke(Object testClassInstance) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException
	{
		// Delegates to the row instead of calling the method without arguments, so the row decides
		// the argument list.
		fTestData.invoke(fMethod, testClassInstance);
	}
}
