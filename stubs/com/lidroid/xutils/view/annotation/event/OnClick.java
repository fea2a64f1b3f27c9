/*
 * Stand-in for the xUtils library's click annotation (xUtils is not served by a registry): a small working
 * replacement, read by com.lidroid.xutils.ViewUtils.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method (View) that ViewUtils.inject sets as the click listener of the views of the given ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
