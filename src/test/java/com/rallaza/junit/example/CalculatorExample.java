package com.rallaza.junit.example;

import static org.junit.Assert.assertEquals;

import com.rallaza.junit.ParameterizedTestRunner;
import com.rallaza.junit.annotation.ParameterizedTest;
import com.rallaza.junit.annotation.XmlDataOption;

import org.junit.runner.RunWith;

/**
 * The library's example: one parameterized method, run once per row of calculator.xml.
 */
@RunWith(ParameterizedTestRunner.class)
public class CalculatorExample
{
	@ParameterizedTest
	@XmlDataOption(file = "calculator.xml")
	public void add(Integer expected, Integer a, Integer b)
	{
		assertEquals(expected.intValue(), a + b);
	}
}
