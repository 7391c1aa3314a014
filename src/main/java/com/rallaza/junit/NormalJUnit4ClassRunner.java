/*
 * Runs the ordinary @Test methods of a class that also has parameterized ones, grouped under a
 * suite node named "Normal Test Methods [" plus the runner name and "]".
 */
package com.rallaza.junit;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.internal.runners.InitializationError;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.internal.runners.TestClass;
import org.junit.runner.Description;

class NormalJUnit4ClassRunner extends JUnit4ClassRunner
   {

      public NormalJUnit4ClassRunner(TestClass testClass, Description rootDescription) throws InitializationError
      {
         super(testClass.getJavaClass());
      }

      @Override
      public Description getDescription()
      {
    	 Description spec = Description.createSuiteDescription("Normal Test Methods [" + getName() + "]", classAnnotations());
    	 // Each method the base runner selected becomes a child description in list order.
    	 List<Method> testMethods = getTestMethods();
      	 for (Method method : testMethods)
      	 {
             spec.addChild(methodDescription(method));
      	 }
         return spec;
      }
   }
