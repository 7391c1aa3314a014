package com.rallaza.junit;

import com.rallaza.junit.annotation.XmlDataOption;
import com.rallaza.junit.model.DDTModelRoot;
import com.rallaza.junit.model.DDTModelTest;
import com.rallaza.junit.model.DDTModelTestExpectedResult;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XmlDataProvider extends AbstractProvider
{

	private String myFileName;

	/**
	 * @see com.rallaza.junit.IDataTestProvider#buildTestData()
	 */
	public Collection<? extends ITestData> buildTestData()
	{

		XmlDataOption annotation = getTestMethod().getAnnotation(
				XmlDataOption.class);

		if (annotation == null)
		{
			throw new IllegalArgumentException(
					"Annotation ["
							+ XmlDataOption.class.getCanonicalName() + "] is missing.");
		}

		// Load the model from given file
		setFileName(annotation.file());
		DDTModelRoot fileModel = loadModelFromFile(getFileName());

		// build the data for the original jUnit-test provider implementations
		boolean passContext = annotation.passContext();
		List<ITestData> data = buildTestDataFromModel(fileModel, passContext);

		return data;
	}

	/**
	 * Load the test model from the given XML file located beside the test
	 * class.
	 * 
	 * @param fileName
	 *            of the XML file to load.
	 * @return the deserialized model root of the given file.
	 */
	private DDTModelRoot loadModelFromFile(String fileName)
	{

		Class<?> testClass = getTestClass();
		if (testClass == null)
		{
			throw new IllegalArgumentException("TestClass was null");
		}

		// Get file from resources
		InputStream stream = testClass.getResourceAsStream(fileName);

		// The name is resolved relative to the test class's package, or from the classpath root
		// with a leading "/"; a missing file fails here.
		if (stream == null)
		{
			throw new IllegalArgumentException("Unable to locate XML file: "
					+ fileName + " beside Class: "
					+ testClass.getCanonicalName());
		}

		XStream xs = getXStream();
		Object obj;
		// XStream leaves the stream open; it is closed here whether parsing succeeds or fails.
		try (InputStream in = stream)
		{
			obj = xs.fromXML(in);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		// Rejects a file whose root element maps to another type.
		if (!(obj instanceof DDTModelRoot))
		{
			throw new IllegalArgumentException(
					"Deserialized Object [file=" + fileName + "] was not an instance of : "
							+ DDTModelRoot.class.getCanonicalName());
		}

		return (DDTModelRoot)obj;
	}

	private List<ITestData> buildTestDataFromModel(DDTModelRoot modelRoot,
			boolean passContextAsParameter)
	{
		List<ITestData> data = new ArrayList<ITestData>();
		int sequenceNumber = 0;
		// createTestData receives the count before increment and setupTestData the count after it:
		// the first test gets 0 and its context 1.
		for (DDTModelTest testModel : modelRoot.getTests())
		{
			TestData testData = createTestData(sequenceNumber++, modelRoot, testModel);
			setupTestData(testData, modelRoot, testModel, passContextAsParameter,
					sequenceNumber);
			data.add(testData);
		}
		return data;
	}

	/**
	 * Passes the model properties and the context to the given test data.
	 */
	protected void setupTestData(TestData testData, DDTModelRoot testModelRoot,
			DDTModelTest testItem, boolean passContextAsParameter, int sequenceNumber)
	{
		// Assigned before the context, whose "TestContext" entry would otherwise be replaced by
		// this call.
		testData.setFieldData(testModelRoot.getProperties());
		testData.setPassContext(passContextAsParameter);
		setupTestDataContext(testData, testModelRoot, testItem, sequenceNumber);
	}

	/**
	 * Creates the context for the given test item and sets it on the test data.
	 */
	protected void setupTestDataContext(TestData testData, DDTModelRoot testFile,
			DDTModelTest testItem, int iSeqNr)
	{
		ITestContext context = createContext(iSeqNr, testFile, testItem);
		context.setTestClass(getTestClass());
		testData.setContext(context);
	}

	/**
	 * Creates the TestData Instance to be used
	 */
	protected TestData createTestData(int sequenceNumber, DDTModelRoot testfile,
			DDTModelTest testItem)
	{
		return new TestData(this, sequenceNumber, testfile, testItem);
	}

	/**
	 * Creates the context passed to a single test.
	 */
	protected ITestContext createContext(int seqNr, DDTModelRoot model,
			DDTModelTest testItem)
	{
		return new XmlDataContext(this, model, testItem);
	}

	/**
	 * Create a new XStream instance and pre-configure it
	 */
	protected XStream getXStream()
	{
		XStream xs = new XStream();
		xs.addPermission(AnyTypePermission.ANY);
		setupXStreamConverters(xs);
		setupXStreamFields(xs);
		return xs;
	}

	/**
	 * Registers the aliases and attribute mappings of the XML model.
	 */
	protected void setupXStreamFields(XStream xs)
	{
		// XML shape: root <testfile>, items <test> with name and id attributes, and isException as
		// an attribute of the expected result.
		xs.alias("testfile", DDTModelRoot.class);
		xs.alias("test", DDTModelTest.class);
		xs.useAttributeFor(DDTModelTest.class, "name");
		xs.useAttributeFor(DDTModelTest.class, "id");
		xs.useAttributeFor(DDTModelTestExpectedResult.class, "isException");

	}

	/**
	 * 
	 * Hook to pre-configure some converters
	 * 
	 * @param xs
	 */
	protected void setupXStreamConverters(XStream xs)
	{
		// Currently no own Converter are needed
	}

	/**
	 * @see com.rallaza.junit.AbstractProvider#getDescriptionPostText()
	 */
	@Override
	public String getDescriptionPostText()
	{
		// File name, null until buildTestData has run; shown in brackets after the method name in
		// the suite description.
		return myFileName;
	}

	public String getFileName()
	{
		return myFileName;
	}

	public void setFileName(String fileName)
	{
		myFileName = fileName;
	}
}
