package com.rallaza.junit.model;

import java.util.List;
import java.util.Properties;

/**
 * Root of an XML data file (&lt;testfile&gt;): its properties and its test rows.
 */
public class DDTModelRoot
{
	private Properties properties;

	private List<DDTModelTest> tests;

	public Properties getProperties()
	{
		return properties;
	}

	public List<DDTModelTest> getTests()
	{
		return tests;
	}
}
