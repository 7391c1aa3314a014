/*
 * Runs one @ParameterizedTest method once per data row, on top of the JUnit 4 class runner. The
 * constructor creates the provider named by the method's annotation and asks it for the rows. It
 * then creates the listeners named by the class's @ParameterizedTestListener annotation. run walks
 * the rows and stores each one in currentTestData before the base class calls createTest,
 * methodDescription and wrapMethod, which all read that shared field. Rows therefore run one at a
 * time in list order, and listeners hear afterTestExecution after each row.
 */
package com.rallaza.junit;

import com.rallaza.junit.annotation.ParameterizedTest;
import com.rallaza.junit.annotation.ParameterizedTestListener;
import com.rallaza.junit.annotation.PrepareFixture;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.internal.runners.ClassRoadie;
import org.junit.internal.runners.InitializationError;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.internal.runners.TestClass;
import org.junit.internal.runners.TestMethod;
import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.NoTestsRemainException;
import org.junit.runner.notification.RunNotifier;

class DataDrivenTestMethodRunner extends JUnit4ClassRunner
{

	private TestClass myTestClass;

	private List<ITestData> myTestData = new ArrayList<ITestData>();

	private Method myTestMethod;

	private ITestData currentTestData;

	private IDataTestProvider myProvider;

	private Method myCreateFixureMethod;

	private ArrayList<IParameterizedTestListener> myTestExecution;

	public DataDrivenTestMethodRunner(TestClass testClass, Method method)
			throws Exception
	{
		super(testClass.getJavaClass());
		init(testClass, method);
		// Listeners are built only after init has produced the rows, so a listener's init cannot
		// affect buildTestData.
		loadTestExecutions(testClass.getJavaClass().getAnnotation(
				ParameterizedTestListener.class), testClass.getJavaClass(), method);
	}

	private void loadTestExecutions(ParameterizedTestListener annotation,
			Class<?> testClazz, Method method) throws Exception
	{
		// The list exists even without the annotation, so fireAfterTest and fireCreateTestEvent
		// can loop over it with no null check.
		myTestExecution = new ArrayList<IParameterizedTestListener>();
		if (annotation == null)
		{
			return;
		}
		Class<? extends IParameterizedTestListener>[] listenersClasses = annotation
				.value();
		for (int i = 0; i < listenersClasses.length; i++)
		{
			Class<? extends IParameterizedTestListener> listenerClass = listenersClasses[i];
			// The listener needs an accessible no-argument constructor; any failure here or in its
			// init propagates and aborts construction of this runner.
			IParameterizedTestListener listener = listenerClass.newInstance();
			myTestExecution.add(listener);
			listener.init(testClazz, method);
		}
	}

	public ArrayList<IParameterizedTestListener> getTestExecutions()
	{
		return myTestExecution;
	}

	protected void init(TestClass testClass, Method method)
	{
		myTestClass = testClass;
		myTestMethod = method;
		// At most one @PrepareFixture method is allowed: none leaves myCreateFixureMethod null,
		// and two or more fail construction.
		List<Method> createFixuresMethods = myTestClass
				.getAnnotatedMethods(PrepareFixture.class);
		myCreateFixureMethod = null;
		if (createFixuresMethods != null)
		{
			if (createFixuresMethods.size() > 1)
			{
				throw new IllegalArgumentException("To many @"
						+ PrepareFixture.class.getSimpleName() + " methods");
			}
			if (createFixuresMethods.size() == 1)
			{
				myCreateFixureMethod = createFixuresMethods.get(0);
			}
		}

		// ParameterizedTestRunner only builds this runner for methods carrying @ParameterizedTest,
		// so the annotation is present here.
		ParameterizedTest annotation = method.getAnnotation(ParameterizedTest.class);
		Class<? extends IDataTestProvider> providerClass = annotation.value();

		try
		{
			// Provider classes need an accessible no-argument constructor; reflective failures are
			// rethrown unchecked.
			myProvider = providerClass.newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		// The provider must be initialised before buildTestData, since it reads the class and
		// method given here; rows keep the provider's order.
		myProvider.init(testClass.getJavaClass(), method);
		myTestData.addAll(myProvider.buildTestData());
	}

	@Override
	public void filter(Filter filter) throws NoTestsRemainException
	{
		// Removes each row whose description the filter rejects; no NoTestsRemainException is
		// thrown even if every row is removed.
		for (Iterator<ITestData> iter = myTestData.iterator(); iter.hasNext();)
		{
			ITestData element = iter.next();
			if (!filter.shouldRun(element.getDescription()))
			{
				iter.remove();
			}
		}
	}

	@Override
	public Description getDescription()
	{
		// The suite node is the method name plus the provider's post text, e.g. method check with
		// an XML provider on data.xml gives "check [data.xml]"; each row becomes a child.
		Description root = Description.createSuiteDescription(myTestMethod
				.getName()
				+ " ["
				+ myProvider.getDescriptionPostText()
				+ "]", new Annotation[0]);

		Iterator<ITestData> iter = myTestData.iterator();
		for (; iter.hasNext();)
		{
			ITestData testData = iter.next();
			Description desc = testData.getDescription();
			root.addChild(desc);
		}
		return root;
	}

	@Override
	protected void validate() throws InitializationError
	{
		// no validation is done

	}

	@Override
	public void run(final RunNotifier notifier)
	{
		for (Iterator<ITestData> iter = myTestData.iterator(); iter.hasNext();)
		{
			currentTestData = iter.next();

			// Each row gets its own ClassRoadie, so class-level before/after methods run around
			// every row rather than once per method.
			new ClassRoadie(notifier, myTestClass, currentTestData
					.getDescription(), new Runnable()
			{
				public void run()
				{
					runMethods(notifier);
				}
			}).runProtected();
			// A listener exception is wrapped unchecked and ends the loop, so the remaining rows
			// do not run.
			fireAfterTest();
		}

	}

	@Override
	protected Object createTest() throws Exception
	{
		// The row builds the instance, the fixture method prepares it, and only then do listeners
		// get afterCreateTest; a null instance skips both steps.
		Object obj = currentTestData.createTest(getTestClass());
		if (obj != null && myCreateFixureMethod != null)
		{
			// The fixture method is invoked with no arguments, so it must declare none.
			myCreateFixureMethod.invoke(obj);
		}
		if (obj != null)
		{
			fireCreateTestEvent(currentTestData, obj);
		}
		return obj;
	}

	private void fireAfterTest()
	{
		for (IParameterizedTestListener listener : getTestExecution())
		{
			try
			{
				listener.afterTestExecution();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	private void fireCreateTestEvent(ITestData testData, Object obj)
			throws Exception
	{
		for (IParameterizedTestListener listener : getTestExecution())
		{
			listener.afterCreateTest(obj);
		}
	}

	@Override
	protected Description methodDescription(Method method)
	{
		// Every base-class notification for the method is reported under the current row's
		// description.
		return currentTestData.getDescription();
	}

	@Override
	protected void runMethods(RunNotifier notifier)
	{
		invokeTestMethod(myTestMethod, notifier);
	}

	@Override
	protected TestMethod wrapMethod(Method method)
	{
		// Binds the current row so that invoking the wrapper calls the method with that row's
		// arguments.
		return new TestDataMethod(method, myTestClass, currentTestData);
	}

	public ArrayList<IParameterizedTestListener> getTestExecution()
	{
		return myTestExecution;
	}
}
