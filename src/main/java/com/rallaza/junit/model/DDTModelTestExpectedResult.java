package com.rallaza.junit.model;

/**
 * The expected result of a row (&lt;expected&gt;).
 */
public class DDTModelTestExpectedResult
{
	private Object expectedResult;

	private boolean isException;

	public Object getExpectedResult()
	{
		return expectedResult;
	}
}
