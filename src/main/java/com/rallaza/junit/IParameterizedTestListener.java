package com.rallaza.junit;

import java.lang.reflect.Method;

/**
 * Implement this interface and add it to the testclass to get notified
 * of parameterized test.
 */
public interface IParameterizedTestListener
{
	void init(Class<?> cls, Method method) throws Exception;

	void afterCreateTest(Object obj) throws Exception;

	void afterTestExecution() throws Exception;
}
