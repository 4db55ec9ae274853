/*
 * Stand-in for afinal's ViewInject (net.tsz.afinal), which no package registry serves here: written
 * from this app's callers, not from afinal's source. FinalActivity reads it after setContentView.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/** The view's id in the content view. */
	int id();

	/** Name of a public method of the activity taking a View, called on a click; "" for none. */
	String click() default "";
}
