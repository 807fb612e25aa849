/*
 * Marker for methods; with SOURCE retention it is dropped at compile time and has no effect when
 * the app runs.
 */
package cc.talletro.ihome.hd.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface EventConsumer {

}
