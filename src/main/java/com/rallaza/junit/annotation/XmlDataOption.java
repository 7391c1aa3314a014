package com.rallaza.junit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the xml data file for a test method annotated with
 * {@link ParameterizedTest}.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlDataOption
{
  /**
   * Specify the path to the xml data file containing the test data.
   */
  String file();
  
  /**
   * Specify a Boolean value, indicating if the TestContext should be passed on.
   */
  boolean passContext() default false;
}
