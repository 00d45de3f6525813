/*
 * A runtime marker on a class that makes JsonUtils.toJson serialize that class with the Gson
 * instance that keeps only @Expose fields.
 */
package com.garritia.baseframe.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonSerializeAnnotation {
}
