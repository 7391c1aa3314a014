/*
 * One row of a data-driven test: it supplies its JUnit description, creates the test instance and
 * calls the method with the row's arguments.
 */
package com.rallaza.junit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.internal.runners.TestClass;
import org.junit.runner.Description;

public interface ITestData
{

	public abstract Description getDescription();

	public abstract Object createTest(TestClass testClass);

	public abstract void invoke(Method method,
			Object obj) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException;

	public abstract void setTestContext(ITestContext context);

}
