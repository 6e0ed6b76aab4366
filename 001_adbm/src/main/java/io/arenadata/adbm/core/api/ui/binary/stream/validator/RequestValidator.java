/*
 * Checks a typed request context and reports its problems as one string.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.validator;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;

public interface RequestValidator<T> {
	String getErrors(ApiPojoRequestContext<T> context);
}
