/*
 * Camel action step that stops the route when the backup verification result on the exchange is
 * not successful. It reads only the BACKUPS_VERIFICATION_RESULT property, so an earlier step must
 * have stored it. Its action is recorded as DR_CHECK_BACKUP_VERIFICATION_RESULT. A successful
 * result passes through with no change to the exchange.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("checkBackupVerificationResultProcessor")
public class CheckBackupVerificationResultProcessor extends SimpleActionProcessor {

    public CheckBackupVerificationResultProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupsVerificationResult verificationResult = exchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_RESULT);
        if (!verificationResult.isSuccess()) {
            // Throwing ends this step with an error. The message includes the result's string
            // form, so the failure details show up in the error.
            throw new IllegalStateException(String.format("Backup verification failed. Verification result: %s", verificationResult));
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the new action to the previous one and passes asChildAction through unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_CHECK_BACKUP_VERIFICATION_RESULT)
                .asChildAction(asChildAction)
                .build();
    }
}
