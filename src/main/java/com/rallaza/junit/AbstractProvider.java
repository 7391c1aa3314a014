package com.rallaza.junit;

import java.lang.reflect.Method;

public abstract class AbstractProvider implements IDataTestProvider
{

	/**
	 * the annotated test Class
	 */
	private Class<?> myTestClass;

	/**
	 * the annotated testMethod
	 */
	private Method myMethod;

	/**
	 * Called by the runner before buildTestData; subclasses read the method and class through the
	 * getters, so both are null until then.
	 */
	public void init(Class<?> testClass, Method method)
	{
		myTestClass = testClass;
		myMethod = method;
	}

	public Class<?> getTestClass()
	{
		return myTestClass;
	}

	public void setTestClass(Class<?> testClass)
	{
		myTestClass = testClass;
	}

	public Method getTestMethod()
	{
		return myMethod;
	}

	public void setMethod(Method method)
	{
		myMethod = method;
	}

	public String getDescriptionPostText()
	{
		// subclasses are expected to override this with a real description
		return " not implemented ... see AbstractProvider::getDescriptionPostText() ";
	}

}
