/*
 * Builds the test rows for one annotated method: the runner calls init with the class and method,
 * then buildTestData.
 */
package com.rallaza.junit;

import java.lang.reflect.Method;
import java.util.Collection;

public interface IDataTestProvider
{

	public abstract void init(Class<?> testClass, Method method);

	public abstract Collection<? extends ITestData> buildTestData();

	public abstract String getDescriptionPostText();

	public abstract Method getTestMethod();

	public abstract Class<?> getTestClass();

}
