package com.rallaza.junit.annotation;

import com.rallaza.junit.IParameterizedTestListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the ParameterizedTestListeners for the ParameterizedTests of the 
 * annotated class. The annotation is inherited by subclasses.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ParameterizedTestListener
{

  /**
   * The empty default lets the annotation be present while naming no listeners. Rawtypes is
   * suppressed for the untyped listener class.
   */
  @SuppressWarnings("rawtypes")
  Class<? extends IParameterizedTestListener>[] value() default {};
}
