/*
 * Marks fields with a property ID that can be read at runtime through reflection, falling back to
 * DEFAULT_TESTCONTEXT_KEY when none is given.
 */
package com.rallaza.junit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ParameterizedTestField
{
  /**
   * Also the default for propertyID, so comparing against it detects an unset ID.
   */
  public static final String DEFAULT_TESTCONTEXT_KEY = "TestContext";
  
  String propertyID() default DEFAULT_TESTCONTEXT_KEY;
}
