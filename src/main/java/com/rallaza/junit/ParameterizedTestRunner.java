package com.rallaza.junit;

import com.rallaza.junit.annotation.ParameterizedTest;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.internal.runners.CompositeRunner;
import org.junit.internal.runners.InitializationError;
import org.junit.internal.runners.TestClass;
import org.junit.runner.manipulation.Filterable;

/**
 * Specialized Runner to support parameterized Methods.<br>
 * This runner, if augmented via the @RunWith or @Suite runner override, can be used to 
 * run tests marked with the @ParameterizedTest annotation(s). 
 *
 */
public class ParameterizedTestRunner extends CompositeRunner implements Filterable
{
	/**
	 * Constructs a parameterized test.
	 * 
	 * @param testClass
	 *          the test class including parameterized methods.
	 * @throws Exception
	 *           in case of any problems during the test class
	 *           inspection/scanning.
	 */
	public ParameterizedTestRunner(Class<?> testClass) throws Exception
	{
		super(testClass.getCanonicalName());
		init(testClass);
	}

	/**
	 * Parses and initializes the test class by the given <code>testClass</code>.
	 * 
	 * @param testClass
	 *          the test to initialize.
	 * @throws Exception
	 *           in case of any inspection/scanning errors.
	 */
	protected void init(Class<?> testClass) throws Exception
	{
		TestClass theTestClass = new TestClass(testClass);
		List<Method> methods = theTestClass.getAnnotatedMethods(ParameterizedTest.class);
		// Each non-ignored parameterized method gets its own child runner; @Ignore methods are
		// left out entirely rather than reported as ignored.
		for (Method method : methods)
		{
			Ignore ignore = method.getAnnotation(Ignore.class);
			if (ignore == null)
			{
				DataDrivenTestMethodRunner runner = new DataDrivenTestMethodRunner(theTestClass, method);
				add(runner);
			}
		}

		// All plain @Test methods share one child runner.
		if (!theTestClass.getAnnotatedMethods(Test.class).isEmpty())
		{
			add(new NormalJUnit4ClassRunner(theTestClass, getDescription()));
		}

		// A class with neither kind of method fails at initialisation instead of running nothing.
		if (getRunners().isEmpty())
		{
			throw new InitializationError(new Exception("No runnable methods"));
		}
	}
}
