/*
 * Checks ParameterizedTestRunner end to end by building JUnit Requests for the nested fixture
 * classes, reading their Description trees and running them through JUnitCore. Fixtures and
 * listeners append to the shared static LOG, so the assertions compare the exact order of calls
 * across fixture instances, prepare methods and listeners. Setup errors are checked through
 * failureMessage, which digs the first failure down to its root message. Words and Counts show
 * rows built in code instead of read from XML.
 */
package com.rallaza.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallaza.junit.annotation.ParameterizedTest;
import com.rallaza.junit.annotation.ParameterizedTestField;
import com.rallaza.junit.annotation.ParameterizedTestListener;
import com.rallaza.junit.annotation.PrepareFixture;
import com.rallaza.junit.annotation.XmlDataOption;
import com.rallaza.junit.model.DDTModelTest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.internal.runners.InitializationError;
import org.junit.internal.runners.TestClass;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

/**
 * Drives small fixture classes through JUnit as a user's run does. Each row of data.xml is (3, 1,
 * 2) named "right" with id 1, then (5, 2, 2) without a name and with id 2.
 */
public class ParameterizedTestRunnerTest
{
	/**
	 * Static because the runner creates a fresh fixture instance for each row, so only shared
	 * state can collect calls across rows and across listeners.
	 */
	private static final List<String> LOG = new ArrayList<String>();

	@Before
	public void clearLog()
	{
		// LOG survives between tests, so without clearing it, entries from an earlier test would
		// break every exact-list comparison.
		LOG.clear();
	}

	@Test
	public void runsEachXmlRowUnderItsOwnDescription()
	{
		// Child 0 is the group for the parameterized method, named "method [file]". Its children
		// are the rows, named "index: name [method] [id](class)". A row without a name drops the
		// name part, as the second row's display name shows.
		Description suite = Request.aClass(Sums.class).getRunner().getDescription()
				.getChildren().get(0);
		assertEquals("add [data.xml]", suite.getDisplayName());
		assertEquals("0: right [add] [1](" + Sums.class.getName() + ")", suite.getChildren()
				.get(0).getDisplayName());
		assertEquals("1: add [2](" + Sums.class.getName() + ")", suite.getChildren().get(1)
				.getDisplayName());

		// Row (3, 1, 2) passes because 1 + 2 = 3. Row (5, 2, 2) fails because 2 + 2 = 4, so
		// exactly one failure is reported, on the second row's description.
		Result result = run(Request.aClass(Sums.class));
		assertEquals(2, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		assertEquals(suite.getChildren().get(1), result.getFailures().get(0).getDescription());

		// With no provider class given in @ParameterizedTest, the fixture is expected to fail with
		// this message when @XmlDataOption is absent.
		assertEquals("Annotation [" + XmlDataOption.class.getCanonicalName() + "] is missing.",
				failureMessage(NoOption.class));
		assertTrue(failureMessage(NoFile.class).startsWith("Unable to locate XML file: missing.xml"));
	}

	@Test
	public void runsPlainTestMethodsBesideParameterizedOnes()
	{
		// Group 0 holds the parameterized method and group 1 the plain @Test methods. A size of 2
		// means the @Ignore'd method adds no group of its own.
		List<Description> groups = Request.aClass(Mixed.class).getRunner().getDescription()
				.getChildren();
		assertEquals(2, groups.size());
		assertEquals("Normal Test Methods [" + Mixed.class.getName() + "]", groups.get(1)
				.getDisplayName());

		Result result = run(Request.aClass(Mixed.class));
		// Three runs: two rows of param plus plain. The order in LOG shows the parameterized rows
		// running before the plain group, and "ignored" never appears.
		assertEquals(3, result.getRunCount());
		assertEquals(Arrays.asList("param", "param", "plain"), LOG);

		assertEquals("No runnable methods", failureMessage(Empty.class));
	}

	@Test
	public void passesTheContextLast()
	{
		// passContext appends an XmlDataContext after the row's three values. "hello 1" and "hello
		// 2" come from the greeting property and each row's id.
		assertTrue(run(Request.aClass(WithContext.class)).wasSuccessful());
		assertEquals(Arrays.asList("hello 1", "hello 2"), LOG);
	}

	@Test
	public void injectsPropertiesAndContextIntoFields()
	{
		// A field with a propertyID gets that property. The ITestContext field has no propertyID
		// and still receives the row's context.
		assertTrue(run(Request.aClass(WithFields.class)).wasSuccessful());
		assertEquals(Arrays.asList("hello 1", "hello 2"), LOG);

		assertEquals("Field myNumber is not assignable by type class java.lang.String",
				failureMessage(WrongField.class));
	}

	@Test
	public void preparesEachInstanceAfterInjectionAndBeforeTheTest()
	{
		// "prepare hello" shows myGreeting was already injected when prepare ran. The pair repeats
		// once per row, so preparation happens per instance, before its test.
		assertTrue(run(Request.aClass(Prepared.class)).wasSuccessful());
		assertEquals(Arrays.asList("prepare hello", "test", "prepare hello", "test"), LOG);

		// TwoPrepares inherits prepare and adds prepareAgain, so its class hierarchy holds two
		// @PrepareFixture methods.
		assertEquals("To many @PrepareFixture methods", failureMessage(TwoPrepares.class));
	}

	@Test
	public void notifiesListenersInTheirOrder()
	{
		// Each listener's init runs once per method, in annotation order. Then, for each row,
		// every afterCreateTest runs, the test runs, and every afterTestExecution runs.
		assertTrue(run(Request.aClass(Listened.class)).wasSuccessful());
		List<String> row = Arrays.asList("First created Listened", "Second created Listened",
				"test", "First after", "Second after");
		List<String> expected = new ArrayList<String>(Arrays.asList("First init Listened.check",
				"Second init Listened.check"));
		expected.addAll(row);
		// The row sequence is added twice, once for each row in data.xml.
		expected.addAll(row);
		assertEquals(expected, LOG);
	}

	@Test
	public void filterRunsOneRowAlone()
	{
		// Picks the second row (id 2) of the parameterized group. Filtering with it excludes the
		// other row and the plain method, so only one run happens.
		Description row = Request.aClass(Mixed.class).getRunner().getDescription().getChildren()
				.get(0).getChildren().get(1);
		Result result = run(Request.aClass(Mixed.class).filterWith(row));
		assertEquals(1, result.getRunCount());
		assertEquals(Arrays.asList("param"), LOG);
	}

	@Test
	public void runsRowsOfACustomProvider()
	{
		// The group name takes its bracketed text from getDescriptionPostText, and there is one
		// child per row that Words returns.
		Description suite = Request.aClass(Custom.class).getRunner().getDescription()
				.getChildren().get(0);
		assertEquals("check [words]", suite.getDisplayName());
		assertEquals(2, suite.getChildren().size());

		assertTrue(run(Request.aClass(Custom.class)).wasSuccessful());
		assertEquals(Arrays.asList("one", "two"), LOG);

		LOG.clear();
		// Counts puts the Integer 3 under "count", which lands in an int field and is logged as
		// "count 3".
		assertTrue(run(Request.aClass(Counted.class)).wasSuccessful());
		assertEquals(Arrays.asList("count 3"), LOG);

		// The runner is expected to fail instantiating AbstractProvider directly, reporting a
		// message that begins with InstantiationException's class name.
		assertTrue(failureMessage(Unbuilt.class).startsWith(InstantiationException.class.getName()));
	}

	private static Result run(Request request)
	{
		return new JUnitCore().run(request);
	}

	/**
	 * The message of the first failure, unwrapped from the runner's construction.
	 */
	private static String failureMessage(Class<?> fixture)
	{
		// Assumes at least one failure; with none, get(0) throws IndexOutOfBoundsException.
		Result result = run(Request.aClass(fixture));
		Throwable cause = result.getFailures().get(0).getException();
		// The InvocationTargetException is unwrapped first, then the InitializationError, and each
		// step is skipped when its wrapper is absent.
		if (cause instanceof InvocationTargetException)
		{
			cause = cause.getCause();
		}
		if (cause instanceof InitializationError)
		{
			cause = ((InitializationError) cause).getCauses().get(0);
		}
		return cause.getMessage();
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class Sums
	{
		@ParameterizedTest
		@XmlDataOption(file = "data.xml")
		public void add(Integer expected, Integer a, Integer b)
		{
			assertEquals(expected.intValue(), a + b);
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class NoOption
	{
		@ParameterizedTest
		public void add(Integer expected, Integer a, Integer b)
		{
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class NoFile
	{
		@ParameterizedTest
		@XmlDataOption(file = "missing.xml")
		public void add(Integer expected, Integer a, Integer b)
		{
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class Mixed
	{
		@ParameterizedTest
		@XmlDataOption(file = "data.xml")
		public void param(Integer expected, Integer a, Integer b)
		{
			LOG.add("param");
		}

		/**
		 * Names a missing file, so running it or building its rows would show up as a failure or a
		 * LOG entry.
		 */
		@Ignore
		@ParameterizedTest
		@XmlDataOption(file = "missing.xml")
		public void ignored(Integer expected, Integer a, Integer b)
		{
			LOG.add("ignored");
		}

		@Test
		public void plain()
		{
			LOG.add("plain");
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class Empty
	{
		public void nothing()
		{
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class WithContext
	{
		@ParameterizedTest
		@XmlDataOption(file = "data.xml", passContext = true)
		public void check(Integer expected, Integer a, Integer b, XmlDataContext context)
		{
			LOG.add(context.getProperty("greeting") + " " + context.getTestItem().getId());
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class WithFields
	{
		@ParameterizedTestField(propertyID = "greeting")
		private String myGreeting;

		@ParameterizedTestField
		private ITestContext myContext;

		@ParameterizedTest
		@XmlDataOption(file = "data.xml")
		public void check(Integer expected, Integer a, Integer b)
		{
			LOG.add(myGreeting + " " + myContext.getTestItem().getId());
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class WrongField
	{
		/**
		 * The greeting property is a String, so it cannot go into this Integer field, and
		 * construction fails.
		 */
		@ParameterizedTestField(propertyID = "greeting")
		private Integer myNumber;

		@ParameterizedTest
		@XmlDataOption(file = "data.xml")
		public void check(Integer expected, Integer a, Integer b)
		{
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class Prepared
	{
		@ParameterizedTestField(propertyID = "greeting")
		private String myGreeting;

		@PrepareFixture
		public void prepare()
		{
			LOG.add("prepare " + myGreeting);
		}

		@ParameterizedTest
		@XmlDataOption(file = "data.xml")
		public void check(Integer expected, Integer a, Integer b)
		{
			LOG.add("test");
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class TwoPrepares extends Prepared
	{
		@PrepareFixture
		public void prepareAgain()
		{
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	@ParameterizedTestListener( { First.class, Second.class })
	public static class Listened
	{
		@ParameterizedTest
		@XmlDataOption(file = "data.xml")
		public void check(Integer expected, Integer a, Integer b)
		{
			LOG.add("test");
		}
	}

	public static class First implements IParameterizedTestListener
	{
		public void init(Class<?> cls, Method method)
		{
			// Logs the runtime class's simple name, so Second, which inherits every method, still
			// shows up as "Second" in LOG.
			LOG.add(getClass().getSimpleName() + " init " + cls.getSimpleName() + "."
					+ method.getName());
		}

		public void afterCreateTest(Object obj)
		{
			LOG.add(getClass().getSimpleName() + " created " + obj.getClass().getSimpleName());
		}

		public void afterTestExecution()
		{
			LOG.add(getClass().getSimpleName() + " after");
		}
	}

	public static class Second extends First
	{
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class Custom
	{
		@ParameterizedTest(Words.class)
		public void check(String word)
		{
			LOG.add(word);
		}
	}

	/**
	 * A provider of its own: one row a word, each calling the test method with that word.
	 */
	public static class Words extends AbstractProvider
	{
		public Collection<? extends ITestData> buildTestData()
		{
			List<ITestData> rows = new ArrayList<ITestData>();
			for (String word : new String[] { "one", "two" })
			{
				// getTestClass and getTestMethod come from AbstractProvider. Each Word becomes one
				// row, and so one run.
				rows.add(new Word(getTestClass(), getTestMethod(), word));
			}
			return rows;
		}

		@Override
		public String getDescriptionPostText()
		{
			// This text shows up as the bracketed part of the group name, "check [words]".
			return "words";
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class Counted
	{
		@ParameterizedTestField(propertyID = "count")
		private int myCount;

		@ParameterizedTest(Counts.class)
		public void check()
		{
			LOG.add("count " + myCount);
		}
	}

	/**
	 * Builds one TestData row itself, with an int property and a context set through ITestData.
	 */
	public static class Counts extends AbstractProvider
	{
		public Collection<? extends ITestData> buildTestData()
		{
			DDTModelTest item = new DDTModelTest();
			TestData row = new TestData(this, 0, null, item);
			// Field data is keyed by propertyID, and Counted.myCount asks for "count".
			row.getFieldData().put("count", 3);
			row.setTestContext(new XmlDataContext(this, null, item));
			return Arrays.asList(row);
		}
	}

	@RunWith(ParameterizedTestRunner.class)
	public static class Unbuilt
	{
		@ParameterizedTest(AbstractProvider.class)
		public void check()
		{
		}
	}

	private static class Word implements ITestData
	{
		private Class<?> myTestClass;

		private Method myMethod;

		private String myWord;

		Word(Class<?> testClass, Method method, String word)
		{
			myTestClass = testClass;
			myMethod = method;
			myWord = word;
		}

		public Description getDescription()
		{
			// Gives each row its own name, "check one" and "check two", so the two descriptions
			// stay distinct.
			return Description.createTestDescription(myTestClass, myMethod.getName() + " " + myWord);
		}

		public Object createTest(TestClass testClass)
		{
			try
			{
				// Relies on a public no-argument constructor; any checked failure is rethrown
				// wrapped in a RuntimeException.
				return testClass.getConstructor().newInstance();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}

		public void invoke(Method method, Object obj) throws IllegalAccessException,
				InvocationTargetException
		{
			// The word is the only argument, matching check(String) in Custom.
			method.invoke(obj, myWord);
		}

		/**
		 * Ignores the context, since Custom declares no fields that would take one.
		 */
		public void setTestContext(ITestContext context)
		{
		}
	}
}
