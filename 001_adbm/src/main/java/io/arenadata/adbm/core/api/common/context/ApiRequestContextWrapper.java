/*
 * Pairs a typed request context with the raw JSON it was read from, so callers can ask whether a
 * property actually appeared in the request body.
 */
package io.arenadata.adbm.core.api.common.context;

import com.fasterxml.jackson.databind.JsonNode;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
public class ApiRequestContextWrapper<Request, RequestContext extends ApiPojoRequestContext<Request>> {

    private final RequestContext context;
    private final JsonNode rawContext;

    @ConstructorProperties({"context", "rawContext"})
    public ApiRequestContextWrapper(final RequestContext context, final JsonNode rawContext) {
        this.context = context;
        this.rawContext = rawContext;
    }

    /**
     * A dotted name becomes a JSON Pointer, e.g. "dateTime.from" becomes "/dateTime/from"; a
     * property sent with a JSON null value still counts as present.
     */
    public boolean hasProperty(String propertyName) {
        return !rawContext.at("/" + propertyName.replace('.', '/')).isMissingNode();
    }
}
