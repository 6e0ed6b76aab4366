/*
 * Starts the resume step by describing a RESUME_PHYSICAL_BACKUP action for the base class to
 * create, linked to the previous action. Its constructor only forwards the services to the base
 * class.
 */
package io.arenadata.adbm.core.camel.resumebackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("resumePhysicalBackupProcessor")
public class ResumePhysicalBackupProcessor extends EmptyBodyActionProcessor {

    public ResumePhysicalBackupProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESUME_PHYSICAL_BACKUP)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
