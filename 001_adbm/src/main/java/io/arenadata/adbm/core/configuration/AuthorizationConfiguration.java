/*
 * Registers the single API authorization handler, a NoneAuthorizationApiHandler. No condition or
 * property selects any other handler, so this bean is always present.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.handler.auth.AuthorizationApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.impl.NoneAuthorizationApiHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthorizationConfiguration {
    private static final Logger log = LoggerFactory.getLogger(AuthorizationConfiguration.class);

    @Bean
    AuthorizationApiHandler authorizationApiHandler(FutureExecutor futureExecutor) {
        return new NoneAuthorizationApiHandler();
    }
}
