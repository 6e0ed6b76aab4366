/*
 * Runs a Camel action chain that verifies all backups, then cleans them up, then finishes and
 * replies to the parent action. The start route marks the exchange as a child action, builds the
 * all-backups verification request and starts a VERIFY_BACKUPS action. That action goes out as a
 * child request, and when it is done the cleanup route runs. The cleanup route starts a
 * CLEANUP_BACKUP action, and when its child request is done the finish route sends the child
 * response. Any exception, or any failed child request, goes to the error route.
 */
package io.arenadata.adbm.core.camel.verifycleanupbackups;

import static io.arenadata.adbm.core.camel.verifycleanupbackups.VerifyCleanupBackupsRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.verifycleanupbackups.VerifyCleanupBackupsRoutes.DIRECT_FINISH;
import static io.arenadata.adbm.core.camel.verifycleanupbackups.VerifyCleanupBackupsRoutes.DIRECT_START_CLEANUP_BACKUPS;
import static io.arenadata.adbm.core.camel.verifycleanupbackups.VerifyCleanupBackupsRoutes.DIRECT_START_VERIFY_BACKUPS;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateAllBackupsVerificationRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.verifycleanupbackups.processor.StartCleanupBackupsProcessor;
import io.arenadata.adbm.core.camel.verifycleanupbackups.processor.StartVerificationBackupsProcessor;
import io.arenadata.adbm.core.camel.verifycleanupbackups.processor.VerifyCleanupBackupsFinishProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(onConstructor_ = {@ConstructorProperties({"startVerificationBackupsProcessor", "startCleanupBackupsProcessor",
        "createAllBackupsVerificationRequestProcessor", "verifyCleanupBackupsFinishProcessor", "defaultActionErrorProcessor"})})
public class VerifyCleanupBackupsRouteConfiguration extends ActionRouteBuilder {
    private final StartVerificationBackupsProcessor startVerificationBackupsProcessor;
    private final StartCleanupBackupsProcessor startCleanupBackupsProcessor;
    private final CreateAllBackupsVerificationRequestProcessor createAllBackupsVerificationRequestProcessor;
    private final VerifyCleanupBackupsFinishProcessor verifyCleanupBackupsFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Exceptions are marked handled so they stop here and are passed to this builder's error
        // route instead of propagating.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        from(DIRECT_START_VERIFY_BACKUPS)
                .routeId(DIRECT_START_VERIFY_BACKUPS)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(createAllBackupsVerificationRequestProcessor)
                .process(startVerificationBackupsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_START_CLEANUP_BACKUPS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_START_CLEANUP_BACKUPS)
                .routeId(DIRECT_START_CLEANUP_BACKUPS)
                .process(startCleanupBackupsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_FINISH)
                .routeId(DIRECT_FINISH)
                .process(verifyCleanupBackupsFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The shared error processor runs only when an ACTION_ID header exists; without one, the
        // choice ends and nothing more happens.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Errors raised through the base builder's mechanisms are sent to this chain's own error
    // route.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
