/*
 * Per-row context handed to XML-driven tests, exposing the test item, the loaded model, the
 * provider and the model's properties.
 */
package com.rallaza.junit;

import com.rallaza.junit.model.DDTModelRoot;
import com.rallaza.junit.model.DDTModelTest;

public class XmlDataContext implements ITestContext
{

	private XmlDataProvider myProvider;

	private DDTModelTest myTestItem;

	private DDTModelRoot myModel;

	/**
	 * Not set by the constructor; XmlDataProvider fills it through setTestClass after creating the
	 * context.
	 */
	private Class<?> myTestClass;

	public XmlDataContext(IDataTestProvider xmlDataProvider, DDTModelRoot root,
			DDTModelTest testItem)
	{
		myTestItem = testItem;
		myModel = root;
		// A provider of any other type leaves myProvider null instead of failing.
		if (xmlDataProvider instanceof XmlDataProvider)
		{
			myProvider = (XmlDataProvider) xmlDataProvider;
		}
	}

	public XmlDataProvider getProvider()
	{
		return myProvider;
	}

	public void setProvider(XmlDataProvider provider)
	{
		myProvider = provider;
	}

	public DDTModelTest getTestItem()
	{
		return myTestItem;
	}

	public void setTestItem(DDTModelTest testItem)
	{
		myTestItem = testItem;
	}

	public DDTModelRoot getModel()
	{
		return myModel;
	}

	public void setModel(DDTModelRoot model)
	{
		this.myModel = model;
	}

	public String getProperty(String key)
	{
		// Reads a model-level property; a missing key returns null and a non-String value raises
		// ClassCastException.
		return (String) getModel().getProperties().get(key);
	}

	public Class<?> getTestClass()
	{
		return myTestClass;
	}

	public void setTestClass(Class<?> theTestClass)
	{
		myTestClass = theTestClass;
	}
}
