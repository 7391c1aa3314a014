/*
 * Holds one row of an XML-driven test and turns it into a JUnit description, a test instance and a
 * method call. init derives the display name from the provider's method and the model test item.
 * createTest instantiates the class and copies the field data, including the context, into fields
 * marked @ParameterizedTestField. invoke then calls the method with the expected result, the
 * item's parameters and optionally the context. setContext or setTestContext must run before
 * createTest, which dereferences the context.
 */
package com.rallaza.junit;

import com.rallaza.junit.annotation.ParameterizedTestField;
import com.rallaza.junit.model.DDTModelRoot;
import com.rallaza.junit.model.DDTModelTest;
import com.rallaza.junit.model.DDTModelTestExpectedResult;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.internal.runners.TestClass;
import org.junit.runner.Description;

/**
 * 
 * Default Implementation of the ITestData Interface 
 */
public class TestData implements ITestData
{
	private Class<?> myTestClass;

	/**
	 * Zero-based position in the provider's row list; prefixes the description text.
	 */
	private int mySequenceNumber;

	private Method myMethod;

	private IDataTestProvider myProvider;

	/**
	 * Values injected into annotated fields, keyed by propertyID; XmlDataProvider replaces it with
	 * the model's properties object.
	 */
	private Properties myFieldData = new Properties();

	private Object[] myParameters;

	/**
	 * setContext and setTestContext both write this field and myContext, so the two hold the same
	 * context.
	 */
	private ITestContext myTestContext;

	private String myDescriptionPostText;

	/**
	 * When true, the context is appended as the last argument of the test method.
	 */
	private boolean myPassContext;

	private ITestContext myContext;

	private DDTModelRoot myModel;

	private DDTModelTest myTestItem;

	public TestData(IDataTestProvider provider, int iSequenceNumber , DDTModelRoot root, DDTModelTest testItem)
	{
		// A null provider is rejected here; a null test item is rejected in init.
		if (provider == null)
		{
			throw new IllegalArgumentException();
		}
		init(provider, root, testItem , iSequenceNumber );
	}

	private void init(IDataTestProvider provider, DDTModelRoot root,
			DDTModelTest testItem, int sequenceNumber)
	{
		if (testItem == null)
		{
			throw new IllegalArgumentException();
		}
		myProvider = provider;
		myMethod = provider.getTestMethod();
		mySequenceNumber= sequenceNumber;
		myTestClass = provider.getTestClass();
		myModel =root;
		myTestItem = testItem;
		

		Method method = provider.getTestMethod();

		// Example: method check with item name "zero" and id "7" gives "zero [check] [7]"; with no
		// name it gives "check [7]", and with neither it gives "check".
		String name = method.getName();
		if (testItem.getName() != null)
		{
			name =   testItem.getName() + " [" +method.getName() +"]";
		}
		if (testItem.getId() != null)
		{
			name = name + " [" + testItem.getId() + "]";
		}			
		setDescriptionPostText(name);

		// The expected result goes first, then the item's parameters; an item with only an
		// expected result gets a one-element array, and one with neither leaves myParameters null.
		if (myTestItem.getParameters() != null
				&& !myTestItem.getParameters().isEmpty())
		{
			if (myTestItem.getExpected() != null)
			{
				setParameters(myTestItem.getExpected().getExpectedResult(),
						myTestItem.getParameters().toArray());
			}
			else
			{
				setParameters(myTestItem.getParameters().toArray());
			}
		}
		else if (myTestItem.getExpected() != null)
		{
			setParameters(new Object[] { myTestItem.getExpected()
					.getExpectedResult() });
		}
	}

	public ITestContext getContext()
	{
		return myContext;
	}

	public void setContext(ITestContext context)
	{
		// Stored under the default context key, so a field annotated with that key receives the
		// context at injection.
		getFieldData().put(ParameterizedTestField.DEFAULT_TESTCONTEXT_KEY, context);
		myContext = context;
		myTestContext = context;
	}

	public boolean isPassContext()
	{
		return myPassContext;
	}

	public void setPassContext(boolean passContext)
	{
		myPassContext = passContext;
	}

	/**
	 * @see com.rallaza.junit.ITestData#getDescription()
	 */
	public Description getDescription()
	{
		// Text is the sequence number plus the post text, e.g. "0: zero [check] [7]", attached to
		// myTestClass.
		return Description.createTestDescription(myTestClass,
				getDescriptionText());
	}

	public Object[] getParameters()
	{
		return myParameters;
	}

	/**
	 * @see com.rallaza.junit.ITestData#createTest(org.junit.internal.runners.TestClass)
	 */
	public Object createTest(TestClass testClass)
	{
		// The field data can be the model's properties object shared by all rows, so the context
		// entry is re-put here to point at this row's context just before injection.
		myContext.setTestItem(myTestItem);
		getFieldData().put(ParameterizedTestField.DEFAULT_TESTCONTEXT_KEY, myContext);
			
		Object obj;
		try
		{
			// The test class needs a public no-argument constructor; failures are rethrown
			// unchecked.
			obj = testClass.getConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		try
		{
			setupTest(obj);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Injects the field data into the fields annotated with
	 * ParameterizedTestField.
	 * 
	 * @param instance
	 *            the test instance to set up
	 * @throws IllegalAccessException
	 */
	protected void setupTest(Object instance) throws IllegalAccessException
	{
		if (instance != null)
		{
			// Only fields declared directly on myTestClass are scanned, so inherited fields are
			// not injected.
			List<Field> fields = getAnnotatedFields(ParameterizedTestField.class);

			for (Field field : fields)
			{
				ParameterizedTestField annot = field.getAnnotation(ParameterizedTestField.class);
				String propKey = annot.propertyID();

				if (propKey != null)
				{
					Object value = getFieldData().get(propKey);
					// setAccessible lets private fields be injected.
					field.setAccessible(true);

					try
					{
						// cast fails first so the error names the field, against the wrapper of a
						// primitive field type; a null value passes and is assigned as null.
						MethodType.methodType(field.getType()).wrap().returnType().cast(value);
						field.set(instance, value);
					}
					catch (ClassCastException e)
					{
						throw new RuntimeException("Field " + field.getName()
								+ " is not assignable by type " + value.getClass(), e);
					}
				}
			}
		}
	}

	protected List<Field> getAnnotatedFields(
			Class<? extends Annotation> annotationClass)
	{
		List<Field> results = new ArrayList<Field>();
		// getDeclaredFields has no specified order, so the order in which fields are injected is
		// not fixed.
		Field[] fields = myTestClass.getDeclaredFields();
		for (Field eachField : fields)
		{
			Annotation annotation = eachField.getAnnotation(annotationClass);
			if (annotation != null)
			{
				results.add(eachField);
			}
		}
		return results;
	}

	public int getSequenceNumber()
	{
		return mySequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber)
	{
		mySequenceNumber = sequenceNumber;
	}

	public Method getMethod()
	{
		return myMethod;
	}

	public void setMethod(Method method)
	{
		myMethod = method;
	}

	public IDataTestProvider getProvider()
	{
		return myProvider;
	}

	public void setProvider(IDataTestProvider provider)
	{
		myProvider = provider;
	}

	public Class<?> getTestClass()
	{
		return myTestClass;
	}

	public void setTestClass(Class<?> testClass)
	{
		myTestClass = testClass;
	}

	public ITestContext getTestContext()
	{
		return myTestContext;
	}

	/**
	 * @see com.rallaza.junit.ITestData#setTestContext(com.rallaza.junit.ITestContext)
	 */
	public void setTestContext(ITestContext testContext)
	{
		getFieldData().put(ParameterizedTestField.DEFAULT_TESTCONTEXT_KEY, testContext);
		myTestContext = testContext;
		myContext = testContext;
	}

	public void setParameters(Object expectedResult, Object[] array)
	{
		// Prepends the expected result: expected E with array [a, b] gives [E, a, b].
		int len = array.length;
		Object[] params = new Object[len + 1];
		params[0] = expectedResult;
		System.arraycopy(array, 0, params, 1, len);
		setParameters(params);
	}

	public void setParameters(Object[] parameters)
	{
		myParameters = parameters;
	}

	/**
	 * @see com.rallaza.junit.ITestData#invoke(java.lang.reflect.Method,
	 *      java.lang.Object)
	 */
	public void invoke(Method method, Object testInstance)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException
	{
		// Arguments are rebuilt from the test item on each call rather than taken from
		// myParameters.
		List<Object> parameters = buildParameters();
		method.invoke(testInstance, parameters.toArray());
	}

	protected List<Object> buildParameters()
	{
		// The order is the expected result (only when non-null), then the item's parameters, then
		// the context if passContext is set. For example, expected 5, parameters [2, 3] and
		// passContext give (5, 2, 3, context). The method's signature must match that order and
		// count.
		DDTModelTest test = getTestItem();
		List<Object> parameters = new ArrayList<Object>();
		if (test.getExpected() != null)
		{
			DDTModelTestExpectedResult expected = test.getExpected();
			if (expected.getExpectedResult() != null)
			{
				parameters.add(expected.getExpectedResult());
			}
		}
		buildRealParameters(parameters);
		if (isPassContext())
		{
			parameters.add(getContext());
		}
		return parameters;
	}

	protected void buildRealParameters(List<Object> parameters)
	{
		List<Object> realParameters = getTestItem().getParameters();
		if (realParameters != null)
		{
			parameters.addAll(realParameters);
		}
	}

	protected String getDescriptionText()
	{
		return getSequenceNumber() + ": " + myDescriptionPostText;
	}

	public String getDescriptionPostText()
	{
		return myDescriptionPostText;
	}

	public void setDescriptionPostText(String descriptionPostText)
	{
		myDescriptionPostText = descriptionPostText;
	}

	public Properties getFieldData()
	{
		// Recreated lazily after setFieldData(null), so this getter never returns null.
		if (myFieldData == null)
		{
			myFieldData = new Properties();
		}
		return myFieldData;
	}

	public void setFieldData(Properties fieldData)
	{
		myFieldData = fieldData;
	}

	public DDTModelRoot getModel()
	{
		return myModel;
	}

	public void setModel(DDTModelRoot model)
	{
		myModel = model;
	}

	public DDTModelTest getTestItem()
	{
		return myTestItem;
	}

	public void setTestItem(DDTModelTest testItem)
	{
		myTestItem = testItem;
	}
}
