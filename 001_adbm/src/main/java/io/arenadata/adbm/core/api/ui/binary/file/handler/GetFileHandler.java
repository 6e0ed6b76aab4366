/*
 * Serves a stored backup archive over HTTP by handing each request to a Vert.x StaticHandler whose
 * root is the configured static files path, after redirecting the request path to that archive.
 * handle builds the archive path from the clusterId and actionId path parameters. It wraps the
 * original request in a dynamic proxy whose path() returns that archive path, then wraps the
 * routing context in a second proxy that returns the wrapped request and a decoded form of its
 * path. The static handler therefore sees only the archive path, and every other call reaches the
 * real objects. Caching, directory listing and range support are set once in the constructor and
 * shared by all requests.
 */
package io.arenadata.adbm.core.api.ui.binary.file.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.configuration.properties.BinaryBackupUIApiProperties;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.handler.StaticHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetFileHandler extends BinaryBackupUiApiHandler {
    private final static Logger log = LoggerFactory.getLogger(GetFileHandler.class);
    private final StaticHandler staticHandler;

    public GetFileHandler(BinaryBackupUIApiProperties apiProperties) {
        // Files are resolved relative to this configured root, so the rewritten path below must be
        // relative to it.
        this.staticHandler = StaticHandler.create(apiProperties.getStaticFilesPath());
        this.staticHandler.setCachingEnabled(true);
        this.staticHandler.setDirectoryListing(true);
        // Range support lets a client download part of an archive, as asked for by the Range
        // header that handle logs.
        this.staticHandler.setEnableRangeSupport(true);
    }

    @Override
    public String getOperationId() {
        return "getFile";
    }

    @Override
    public void handle(RoutingContext ctx) {
        String filePath = ctx.normalizedPath();
        String range = ctx.request().getHeader("Range");

        // The cluster id goes through urlDecodeId before formatting, so clusterId 7 with actionId
        // abc gives the path /cluster/7/abc.zip.
        int clusterId = RoutingContextUtil.urlDecodeId(ctx.pathParam("clusterId"));
        String actionId = ctx.pathParam("actionId");
        log.info("Requested file {} with range {}", filePath, range);

        // A JDK dynamic proxy works here because HttpServerRequest is an interface; only path() is
        // overridden and everything else, headers included, comes from the real request.
        HttpServerRequest proxiedHttpServerRequest = (HttpServerRequest) Proxy.newProxyInstance(
                HttpServerRequest.class.getClassLoader(),
                new Class[]{HttpServerRequest.class},
                new HttpServerRequestProxy(ctx.request(), "/cluster/%s/%s.zip".formatted(clusterId, actionId)));
        // The context needs its own proxy as well, because the static handler reaches the request
        // and the normalized path through the context, not through the request passed to it.
        RoutingContext proxiedRoutingContext = (RoutingContext) Proxy.newProxyInstance(RoutingContext.class.getClassLoader(),
                new Class[]{RoutingContext.class},
                new RoutingContextProxy(ctx, proxiedHttpServerRequest));
        this.staticHandler.handle(proxiedRoutingContext);
    }

    @AllArgsConstructor
    private static class HttpServerRequestProxy implements InvocationHandler {
        private final HttpServerRequest original;
        private final String path;

        /**
         * The match is by method name alone, so any overload called path returns the fixed string
         * and its arguments are ignored.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("path")) {
                return path;
            } else {
                return method.invoke(original, args);
            }
        }
    }

    @AllArgsConstructor
    private static class RoutingContextProxy implements InvocationHandler {
        private final RoutingContext original;
        private final HttpServerRequest proxyRequest;

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("request")) {
                return proxyRequest;
            } else if (method.getName().equals("normalizedPath")) {
                // The normalized path is derived from the proxied request's path, so both views
                // name the same archive file.
                return RoutingContextUtil.urlDecode(proxyRequest.path());
            } else {
                return method.invoke(original, args);
            }
        }
    }
}
