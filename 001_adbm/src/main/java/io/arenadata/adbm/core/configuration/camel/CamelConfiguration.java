/*
 * Registers a synchronous Camel executor service bean and checks the Camel routes once the Spring
 * application is ready. A route counts as a local root endpoint when its first event-driven
 * processor is a channel wrapping a header setter for the child-action header. Each such route
 * with more processors than allowed adds a line to a shared error buffer. If any lines were
 * collected, they are logged together and the application context is shut down.
 */
package io.arenadata.adbm.core.configuration.camel;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;

import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.apache.camel.impl.engine.DefaultChannel;
import org.apache.camel.processor.SetHeaderProcessor;
import org.apache.camel.util.concurrent.SynchronousExecutorService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.EventListener;

@Configuration
public class CamelConfiguration {
    private final static Logger log = LoggerFactory.getLogger(CamelConfiguration.class);
    /**
     * Limit on the raw event-driven processor count. The error message reports this value minus
     * two, so 4 here reads as "not more than 2 processor(s)".
     */
    public final static int ALLOWED_PROCESSOR_COUNT = 4;

    @Bean(value = "syncExecutorService")
    public SynchronousExecutorService syncExecutorService() {
        return new SynchronousExecutorService();
    }

    /**
     * Проверяет число процессоров в маршрутах локальных корневых эндпоинтов и останавливает приложение при превышении
     */
    @EventListener
    public void checkCamelRoutes(ApplicationReadyEvent event) {
        val context = event.getApplicationContext();
        val camelContext = context.getBean(CamelContext.class);
        val errors = new StringBuilder();
        // Every route in the Camel context is inspected, and all violations are gathered before
        // deciding whether to abort.
        for (Route route : camelContext.getRoutes()) {
            val processors = route.getEventDrivenProcessors();

            // Routes whose first processor is not a DefaultChannel cannot carry the header marker
            // and are skipped.
            if (!(processors.get(0) instanceof DefaultChannel)) continue;

            val firstProcessor = (DefaultChannel)processors.get(0);
            if (!(firstProcessor.getNextProcessor() instanceof SetHeaderProcessor)) continue;

            val setHeaderProcessor = (SetHeaderProcessor)firstProcessor.getNextProcessor();
            // Only routes marked with the child-action header are limited. For example, such a
            // route with 5 processors exceeds 4 and is reported, while one with 4 passes.
            if (setHeaderProcessor.getHeaderName().equals(HeaderAttribute.AS_CHILD_ACTION.getName()) && processors.size() > ALLOWED_PROCESSOR_COUNT) {
                errors.append("Local root endpoint ")
                        .append(route.getEndpoint())
                        .append(" should have not more than ")
                        .append(ALLOWED_PROCESSOR_COUNT - 2)
                        .append(" processor(s)")
                        .append("\n");
            }
        }

        // Errors are collected first, so every offending route appears in a single log entry
        // before shutdown.
        if (!errors.isEmpty()) {
            errors.append("Aborting startup\n");
            log.error(errors.toString());
            // Closes the application context so the application does not keep running with an
            // oversized local root route.
            SpringApplication.exit(context);
        }
    }
}
