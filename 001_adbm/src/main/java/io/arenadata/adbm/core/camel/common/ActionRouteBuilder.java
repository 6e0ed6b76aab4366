/*
 * Base for route builders whose endpoint URIs are rewritten for one ADB version, taken from the
 * AdbCompatibility annotation on the concrete builder class, or ADB_VERSION_6 when it is absent.
 * from and onException return definitions wrapped in a CGLIB proxy, so each later to(...) and
 * routeId(...) in the fluent chain is versioned the same way, and definitions returned along the
 * chain are wrapped again. The create* helpers start endpoint request builders carrying the
 * subclass's error reply endpoint. Only createCommonRequest and createGrpcRequest pass the version
 * on. A versioned from URI that the Camel context already holds is rejected.
 */
package io.arenadata.adbm.core.camel.common;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.annotation.AdbCompatibility;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.camel.common.model.endpoint.GrpcEndpointRequestBuilder;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.beans.ConstructorProperties;
import java.lang.reflect.Method;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.OnExceptionDefinition;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;

public abstract class ActionRouteBuilder extends RouteBuilder {
    /**
     * Supplies the error reply endpoint for every request builder below; createCommonRequest
     * versions it, and the other helpers pass it unchanged.
     */
    public abstract String getErrorReplyTo();

    public CommonEndpointRequestBuilder createCommonRequest(String requestTo) {
        AdbVersion adbVersion = getAdbVersion();
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.COMMON_REQUEST)
                .setErrorReplyTo(CamelUtil.updateUri(getErrorReplyTo(), adbVersion))
                .setRequestTo(CamelUtil.updateUri(requestTo, adbVersion));
    }

    private AdbVersion getAdbVersion() {
        // getDeclaredAnnotation ignores annotations inherited from superclasses, so each concrete
        // builder must carry its own AdbCompatibility or it gets ADB_VERSION_6.
        AdbCompatibility adbCompatibility = this.getClass().getDeclaredAnnotation(AdbCompatibility.class);
        AdbVersion adbVersion = adbCompatibility != null ? adbCompatibility.value() : AdbVersion.ADB_VERSION_6;
        return adbVersion;
    }

    public CommonEndpointRequestBuilder createChildRequest() {
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.CHILD_REQUEST)
                .setErrorReplyTo(getErrorReplyTo());
    }

    public CommonEndpointRequestBuilder createChildResponse() {
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.CHILD_RESPONSE)
                .setErrorReplyTo(getErrorReplyTo());
    }

    public CommonEndpointRequestBuilder createChildExternalRequest() {
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.CHILD_EXTERNAL_REQUEST)
                .setErrorReplyTo(getErrorReplyTo());
    }

    public CommonEndpointRequestBuilder createCommonResponse() {
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.COMMON_RESPONSE)
                .setErrorReplyTo(getErrorReplyTo())
                .onFailed("direct:common_errorProcessor");
    }

    public GrpcEndpointRequestBuilder createGrpcRequest(String endpoint) {
        AdbVersion adbVersion = getAdbVersion();
        return new GrpcEndpointRequestBuilder()
                .setAdbVersion(adbVersion)
                .setEndpointHost(endpoint)
                .setErrorReplyTo(getErrorReplyTo())
                .successWith(ActionStatus.DONE);
    }

    @Override
    public RouteDefinition from(String uri) {
        AdbVersion adbVersion = getAdbVersion();
        String finalUri = CamelUtil.updateUri(uri, adbVersion);
        // Any endpoint already in the context with the same versioned URI makes this throw
        // IllegalArgumentException naming the builder class.
        boolean alreadyExists = getCamelContext().getEndpoints().stream()
                .anyMatch(ep -> ep.getEndpointUri().equals(finalUri));
        if (alreadyExists) {
            throw new IllegalArgumentException("Endpoint " + finalUri + " already defined, can't redefine it in " + this.getClass().getName());
        } else {
            log.info("Changed from URI " + uri + " -> " + finalUri);
            RouteDefinition route = super.from(finalUri);
            // Wrapping the route makes the version apply to the rest of the fluent chain built
            // from it.
            return ProcessorDefinitionProxy.wrap(route, adbVersion);
        }
    }

    @Override
    public OnExceptionDefinition onException(Class<? extends Throwable> exception) {
        AdbVersion adbVersion = getAdbVersion();
        // Exception handlers are wrapped too, so to(...) calls inside onException blocks are
        // versioned like those of the route itself.
        OnExceptionDefinition onExceptionDefinition = super.onException(exception);
        return ProcessorDefinitionProxy.wrap(onExceptionDefinition, adbVersion);
    }

    /**
     * CGLIB callback bound to one real definition. The proxy only forwards calls, and all route
     * state lives in original. originalProxy is returned in place of original so that fluent
     * chaining stays on the proxy.
     */
    public static class ProcessorDefinitionProxy implements MethodInterceptor {
        private static final Logger log = LoggerFactory.getLogger(ProcessorDefinitionProxy.class);
        protected static final String ROUTE_ID_METHOD = "routeId";
        protected static final String TO_METHOD = "to";
        private final ProcessorDefinition<?> original;
        private final AdbVersion adbVersion;
        /**
         * Set right after the proxy is created: the callback must exist before Enhancer.create
         * runs, and the proxy does not exist until it returns.
         */
        private Object originalProxy;

        @SuppressWarnings("unchecked")
        public static <T extends ProcessorDefinition<T>> T wrap(T original, AdbVersion adbVersion) {
            if (original == null) {
                return null;
            }

            // The proxy subclasses the definition's concrete class and is built through its
            // no-argument constructor; only non-final methods reach intercept.
            Enhancer enhancer = new Enhancer();
            enhancer.setSuperclass(original.getClass());
            ProcessorDefinitionProxy callback = new ProcessorDefinitionProxy(original, adbVersion);
            enhancer.setCallback(callback);
            T proxy = (T) enhancer.create();
            callback.setOriginalProxy(proxy);
            return proxy;
        }

        // Rewrites the URI argument of "to" and "routeId" to its versioned form; other results are proxied further
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
            // Only one-argument calls are versioned, and the argument is cast to String. For
            // routeId, obj is the proxy itself, a RouteDefinition subclass, and its getEndpointUrl
            // call is forwarded to the original. Example: from("direct:x") stored the URI that
            // updateUri gives for "direct:x". routeId("direct:x") maps to that same string and
            // passes, while an id that maps to any other string throws.
            if (isVersionedMethod(method) && args != null && args.length == 1) {
                String finalUri = CamelUtil.updateUri((String) args[0], adbVersion);
                log.debug("Intercepted {} with URI {} changed to {}", method.getName(), args[0], finalUri);
                if (method.getName().equals(ROUTE_ID_METHOD) && obj instanceof RouteDefinition rd) {
                    if (!rd.getEndpointUrl().equals(finalUri)) {
                        throw new IllegalArgumentException("Route id " + finalUri + " doesn't match its from endpoint for route " + rd.getEndpointUrl());
                    }
                }
                Object result = method.invoke(original, finalUri);
                // Fluent methods return the original definition, and handing back the proxy
                // instead keeps later calls in the chain intercepted.
                if (result == original) {
                    return originalProxy;
                }
                return result;
            }

            // Other calls run on the original. Any definition they return, such as a nested block,
            // gets its own proxy with the same version, so URIs inside it are rewritten too. If
            // the original itself comes back here, a fresh proxy is made around it rather than
            // reusing originalProxy.
            Object result = method.invoke(original, args);
            if (result instanceof ProcessorDefinition) {
                return wrap((ProcessorDefinition) result, adbVersion);
            }

            return result;
        }

        private static boolean isVersionedMethod(Method method) {
            // Matched by name only, so every overload of to and routeId qualifies; intercept then
            // restricts versioning to one-argument calls.
            return TO_METHOD.equals(method.getName()) || ROUTE_ID_METHOD.equals(method.getName());
        }

        @ConstructorProperties({"original", "adbVersion"})
        public ProcessorDefinitionProxy(final ProcessorDefinition<?> original, final AdbVersion adbVersion) {
            this.original = original;
            this.adbVersion = adbVersion;
        }

        public void setOriginalProxy(final Object originalProxy) {
            this.originalProxy = originalProxy;
        }
    }
}
