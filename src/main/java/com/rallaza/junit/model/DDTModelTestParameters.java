/*
 * Mutable holder for one untyped parameter, null until setParameter is called.
 */
package com.rallaza.junit.model;

public class DDTModelTestParameters
{
	private Object parameter;

	public Object getParameter()
	{
		return parameter;
	}

	public void setParameter(Object parameter)
	{
		this.parameter = parameter;
	}
}
