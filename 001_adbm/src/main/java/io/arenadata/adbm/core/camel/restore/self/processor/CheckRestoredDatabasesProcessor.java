/*
 * Checks that every database named in the restore request exists in the backup being restored. The
 * backup's database list is gathered from its stored topology JSON, across all segments of all
 * segment hosts. Any requested name missing from that list makes the step throw, naming the
 * offending databases. An empty request list passes, since there is nothing to reject.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckRestoredDatabasesProcessor extends SimpleActionProcessor {

    protected CheckRestoredDatabasesProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        RestoreRequestCamelDto requestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // The topology is stored on the backup entity as a JSON string and is decoded here with
        // Vert.x into a ClusterTopology.
        var clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // Segments without backup info are skipped, and duplicates across segments are dropped, so
        // a database backed up on every segment appears only once.
        List<String> backupDatabases = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(val -> val.getSegmentConfigurations().stream())
                .map(Segment::getBackupInfo)
                .filter(Objects::nonNull)
                .flatMap(val -> val.getDatabases().stream())
                .distinct()
                .toList();
        // Worked example: the backup holds [sales, hr] and the request asks for [sales, crm]; crm
        // is not found, so the set is {crm} and the step fails.
        Set<String> invalidDatabases = requestDto.getRestoredDatabases().stream()
                .filter(db -> !backupDatabases.contains(db))
                .collect(Collectors.toSet());
        if (!invalidDatabases.isEmpty()) {
            // The set is printed in its toString form, so the example above gives "Databases for
            // restoring: [crm] are incorrect".
            throw new IllegalArgumentException(String.format("Databases for restoring: %s are incorrect", invalidDatabases));
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_RESTORED_DATABASES)
                .asChildAction(asChildAction)
                .build();
    }
}
