/*
 * Prepares a group member's own original backup config for the target cluster and resets what that
 * cluster may do. process reads the member element from the CLUSTER_GROUP_MEMBER header and
 * TARGET_CLUSTER_ID from the properties. It loads the member's original config and passes it to
 * ClusterGroupUtils.prepareBackupConfig with archiving on, choosing the timeline from the member's
 * group state. It then sets the ALLOWED_CLUSTER_ACTIONS property to the default action list. The
 * step is recorded as GET_MEMBER_ORIGINAL_BACKUP_CONFIG.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.impl.ClusterServiceImpl;
import io.arenadata.adbm.core.utils.ClusterGroupUtils;
import io.arenadata.adbm.db.model.enums.GroupState;

import java.util.ArrayList;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PrepareOriginalBackupConfigProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(PrepareOriginalBackupConfigProcessor.class);

    private final BackupConfigService backupConfigService;
    private final MessageProvider messageProvider;

    public PrepareOriginalBackupConfigProcessor(final ActionFactory actionFactory,
                                                final ActionService actionService,
                                                final BackupConfigService backupConfigService,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext,
                                                final MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The id is unboxed into an int, so the property must be present. The member header below
        // must also be set, since it is dereferenced at once.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        final ClusterGroupElementEntity groupElement = exchangeProcessor.getHeader(HeaderAttribute.CLUSTER_GROUP_MEMBER);

        final BackupConfigEntity originalBackupConfig = backupConfigService.get(groupElement.getOriginalBackupConfigId());
        // A member still in INIT keeps the original timeline, and any other state moves one past
        // it: an original timeline of 5 gives 5 for INIT and 6 for JOINED or LEADER. Afterwards
        // the default actions are copied into a new ArrayList, so later edits to the property list
        // leave ClusterServiceImpl.AVAILABLE_ACTIONS_DEFAULT untouched.
        ClusterGroupUtils.prepareBackupConfig(exchangeProcessor, originalBackupConfig, clusterId, ArchiveMode.on,
                originalBackupConfig.getTimelineId() + (groupElement.getGroupState() == GroupState.INIT ? 0 : 1));
        //restrict the allowed cluster actions to the default set
        exchangeProcessor.setProperty(RouteDataAttribute.ALLOWED_CLUSTER_ACTIONS, new ArrayList<>(ClusterServiceImpl.AVAILABLE_ACTIONS_DEFAULT));
    }

    /**
     * Links to the previous action and passes the child flag through.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_MEMBER_ORIGINAL_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }

}
