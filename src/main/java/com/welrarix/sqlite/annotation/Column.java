/*
 * Runtime field annotation read by SmartDBHelper and TemplateDAO. name is required and serves both
 * as the SQL column name and as the key for looking up cursor columns.
 */
package com.welrarix.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列；type 为空时按 TEXT 建列，length 大于0时写成 type(length)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type() default "";

	int length() default 0;
}
