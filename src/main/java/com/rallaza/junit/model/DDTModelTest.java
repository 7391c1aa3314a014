/*
 * Read-only holder for one data row: its name, id, parameter values and expected result, with
 * getters only, so its fields must be filled from outside.
 */
package com.rallaza.junit.model;

import java.util.List;

/**
 * One row (&lt;test&gt;) of an XML data file.
 */
public class DDTModelTest
{
	private String name;

	private String id;

	private List<Object> parameters;

	private DDTModelTestExpectedResult expected;

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public List<Object> getParameters()
	{
		return parameters;
	}

	public DDTModelTestExpectedResult getExpected()
	{
		return expected;
	}
}
