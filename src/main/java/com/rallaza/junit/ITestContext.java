/*
 * Per-row context holding the test class and the model test item being run.
 */
package com.rallaza.junit;

import com.rallaza.junit.model.DDTModelTest;

public interface ITestContext
{

	Class<?> getTestClass();

	void setTestClass(Class<?> theTestClass);

	DDTModelTest getTestItem();

	void setTestItem(DDTModelTest testItem);

}
