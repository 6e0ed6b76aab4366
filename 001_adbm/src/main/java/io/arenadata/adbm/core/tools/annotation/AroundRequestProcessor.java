/*
 * Runtime-retained marker for methods; the pointcut in AroundRequestProcessorAspect matches it and
 * passes each annotated call to its AspectExecutor.
 */
package io.arenadata.adbm.core.tools.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface AroundRequestProcessor {
}
