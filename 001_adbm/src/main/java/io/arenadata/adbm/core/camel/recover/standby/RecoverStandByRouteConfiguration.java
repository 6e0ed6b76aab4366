/*
 * Defines the Camel routes that recreate a standby master as a child action. The entry route marks
 * the exchange as a child action and builds the gpinitstandby command. It runs the command through
 * the command processor, then forwards to a gRPC-backed finish endpoint. The finish route marks
 * statuses as done and sends a child response. Exceptions on these routes are handled and passed
 * to the error route, which also ends in a child response.
 */
package io.arenadata.adbm.core.camel.recover.standby;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.recover.standby.RecoverStandbyRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.recover.standby.RecoverStandbyRoutes.DIRECT_RECREATE_STANDBY;
import static io.arenadata.adbm.core.camel.recover.standby.RecoverStandbyRoutes.RECOVER_STANDBY_FINISH;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.recover.standby.processor.RecoverStandbyErrorProcessor;
import io.arenadata.adbm.core.camel.recover.standby.processor.RecoverStandbyFinishProcessor;
import io.arenadata.adbm.core.camel.recover.standby.processor.RecreateStandbyOnMasterProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"recreateStandbyOnMasterProcessor", "recoverStandbyFinishProcessor", "recoverStandbyErrorProcessor", "executeCommandProcessor"})))
public class RecoverStandByRouteConfiguration extends ActionRouteBuilder {
    private final RecreateStandbyOnMasterProcessor recreateStandbyOnMasterProcessor;
    private final RecoverStandbyFinishProcessor recoverStandbyFinishProcessor;
    private final RecoverStandbyErrorProcessor recoverStandbyErrorProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;

    @Override
    public void configure() {
        // handled(true) keeps the exception from reaching the caller. The error route produces the
        // child response in its place.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // The URI is built once and used both as the target of the first route and as the source
        // of the second, which keeps the two routes linked.
        String grpcRecoverStandbyFinish = createGrpcRequest(RECOVER_STANDBY_FINISH).buildEndpoint();

        from(DIRECT_RECREATE_STANDBY)
                .routeId(DIRECT_RECREATE_STANDBY)
                .setHeader(AS_CHILD_ACTION.getName(), () -> true)
                .process(recreateStandbyOnMasterProcessor)
                .process(executeCommandProcessor)
                .to(grpcRecoverStandbyFinish);

        from(grpcRecoverStandbyFinish)
                .routeId(grpcRecoverStandbyFinish)
                .process(recoverStandbyFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(recoverStandbyErrorProcessor)
                .to(createChildResponse().buildEndpoint());
    }

    // Returns the same error route that onException uses.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
