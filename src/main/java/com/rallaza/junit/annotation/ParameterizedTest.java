package com.rallaza.junit.annotation;

import com.rallaza.junit.IDataTestProvider;
import com.rallaza.junit.XmlDataProvider;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks public void test-methods that should be parameterized with data.<br>
 * You can specify which {@link IDataTestProvider} should be used to supply
 * the data; {@link XmlDataProvider} is the default.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ParameterizedTest
{
	/**
	 * IDataTestProvider is named without a type argument, hence the rawtypes suppression. Leaving
	 * value unset selects XmlDataProvider.
	 */
	@SuppressWarnings("rawtypes")
	Class<? extends IDataTestProvider> value() default XmlDataProvider.class;
}
