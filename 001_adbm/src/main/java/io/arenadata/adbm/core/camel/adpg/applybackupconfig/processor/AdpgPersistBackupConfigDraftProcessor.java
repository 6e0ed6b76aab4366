/*
 * Marks the new backup configuration carried on the route as a DRAFT and saves it, updating the
 * stored record when the request named an id and creating one otherwise. process takes the entity
 * from the NEW_BACKUP_CONFIG route property. It sets the status and the id, a pgBackRest
 * archive-push command built from the stanza name, the TIMELINE_ID property and
 * PgBackRestProperties, and the cluster topology from the CURRENT_CLUSTER_TOPOLOGY header. The
 * entity the service returns replaces the property, so later steps work with the saved record.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.properties.PgBackRestProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AdpgPersistBackupConfigDraftProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;
    /**
     * Supplies the optional config file and binary directory that go into the archive command.
     */
    private final PgBackRestProperties pgBackRestProperties;

    public AdpgPersistBackupConfigDraftProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 BackupConfigService backupConfigService,
                                                 PgBackRestProperties pgBackRestProperties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.pgBackRestProperties = pgBackRestProperties;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        // This id may be null. It decides between update and create below, and it is copied onto
        // the entity, so a create starts with a null id.
        Integer requestBackupConfigId = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG_ID);

        backupConfigEntity.setStatus(BackupConfigStatus.DRAFT);
        backupConfigEntity.setId(requestBackupConfigId);

        // The value is unboxed to int, so the TIMELINE_ID property must be set before this step.
        int timelineId = exchangeProcessor.getProperty(RouteDataAttribute.TIMELINE_ID);
        // The stanza gets the suffix -1- plus the timeline, e.g. stanza main on timeline 3 gives
        // main-1-3.
        String actualStanza = backupConfigEntity.getStanzaName() + "-1-" + timelineId;
        StringBuilder additionalParams = new StringBuilder();
        if (StringUtils.isNoneBlank(pgBackRestProperties.getConfigFile())) {
            additionalParams.append(" --config=").append(pgBackRestProperties.getConfigFile());
        }

        // Only %c and %a are replaced here; %p stays for PostgreSQL to fill with the WAL file path
        // when it runs the archive command. With config file /etc/pgbr.conf the result is
        // "pgbackrest  --config=/etc/pgbr.conf --stanza=main-1-3 archive-push %p", and without one
        // %a becomes empty.
        String restoreCommand = "pgbackrest %a --stanza=%c archive-push %p"
                .replace("%c", actualStanza)
                .replace("%a", additionalParams.toString());
        if (StringUtils.isNoneBlank(pgBackRestProperties.getBinPath())) {
            // The trimmed bin path gets a trailing slash only if it lacks one, so /opt/pgbr and
            // /opt/pgbr/ both produce /opt/pgbr/pgbackrest followed by the arguments.
            restoreCommand = StringUtils.appendIfMissing(pgBackRestProperties.getBinPath().trim(), "/") + restoreCommand;
        }
        backupConfigEntity.setArchiveCommand(restoreCommand);

        backupConfigEntity.setClusterTopology(exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY));

        if (requestBackupConfigId != null) {
            backupConfigEntity = backupConfigService.update(backupConfigEntity);
        } else {
            backupConfigEntity = backupConfigService.create(backupConfigEntity);
            // The id of a newly created record is published so later steps address the same
            // configuration.
            exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfigEntity.getId());
        }

        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfigEntity);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
          .previousAction(previousAction)
          .type(ActionType.ADPG_CREATE_OR_UPDATE_DRAFT_CONFIG)
          .asChildAction(asChildAction)
          .build();
    }
}
