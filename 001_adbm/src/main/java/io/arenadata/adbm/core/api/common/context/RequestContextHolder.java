package io.arenadata.adbm.core.api.common.context;

import io.arenadata.adbm.core.configuration.properties.EurekaProperties;

/**
 * This is holder of the request context that relates to the incoming RESTful API request. <br/>
 * An assumption is being made that the incoming request is being processed in its entirety <br/>
 * in a single thread.
 */
public class RequestContextHolder {

    public static final String SYSTEM_USER = "system";

    /**
     * The context is per thread, so a pooled thread keeps it until remove is called. Call remove
     * after each request.
     */
    private static final ThreadLocal<BaseRequestContext> requestContext = new ThreadLocal<>();

    public static void set(BaseRequestContext rc) {
        requestContext.set(rc);
    }

    public static BaseRequestContext get() {
        return requestContext.get();
    }

    public static void remove() {
        requestContext.remove();
    }

    /**
     * System work runs as "system" with session "-" and no forwarded IP. A null configured IP
     * falls back to loopback.
     */
    public static void setSystemRequestContext(EurekaProperties eurekaProperties) {
        set(new BaseRequestContext(SYSTEM_USER, eurekaProperties.getHostname(),
                eurekaProperties.getIpAddress(), "-", null));
    }
}
