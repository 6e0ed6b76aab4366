/*
 * Prepares the agent request that creates a restore point on the cluster. It fixes the restore
 * point name, builds two SQL commands and sets the headers that send them as one EXECUTE_COMMAND
 * call to the master only. The name either comes from an existing RESTORE_POINT_NAME property,
 * mapped through RestorePointService.getNearestRpName, or is generated by BackupUtil. It is then
 * written back so later steps persist the same name. The first command defines the SQL function
 * create_restore_point and the second calls it with the name; the function's JSON result is what
 * the response parser later reads.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Процесс выполнения команды создания точки восстановления на агенте
 */
@Component
public class CreateRestorePointExecuteCommandProcessor extends AbstractCommandActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateRestorePointExecuteCommandProcessor.class);
    private final RestorePointService restorePointService;

    protected CreateRestorePointExecuteCommandProcessor(final ActionService actionService,
                                                        final ActionFactory actionFactory,
                                                        final AggregationRepository aggregationRepository,
                                                        final CamelContext camelContext, RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Selects the agent's command execution method; the command payload and the request
        // strategy are set further down.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // If no name is set, or getNearestRpName returns null, the Optional is empty and a fresh
        // name is generated for the cluster instead.
        String restorePointName = Optional.ofNullable((String) exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_POINT_NAME))
                .map(rpName -> restorePointService.getNearestRpName(rpName, clusterId))
                .orElseGet(() -> {
                    String rpName = BackupUtil.getRestorePointName(clusterId);
                    log.info("Generated restore point name {} for clusterId {}", rpName, clusterId);
                    return rpName;
                });
        // Overwrites the property with the resolved name so the finish step stores the restore
        // point under the same name that was passed to the database function.
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_POINT_NAME, restorePointName);

        // The two function texts differ only in the LSN-to-WAL-file-name call: pg_xlogfile_name
        // when isGp6 reports true, pg_walfile_name otherwise. Both call gp_create_restore_point
        // and fold its rows into a jsonb map from segment id to restore LSN. They return
        // {"segments": [{"segId", "lsn", "xlog"}, ...]}, with one entry per segment listed by
        // gp_dist_random('gp_id') plus the entry keyed -1, read from the same map. CREATE OR
        // REPLACE lets the command be sent again without failing on an existing function.
        String createFunctionCreateRestorePointCommand = isGp6(exchangeProcessor) ?
                // GP6
                "CREATE OR REPLACE FUNCTION create_restore_point(restore_point_name TEXT)\n" +
                        "RETURNS jsonb\n" +
                        "AS $$\n" +
                        "DECLARE\n" +
                        "     rp jsonb;\n" +
                        "BEGIN\n" +
                        "    SELECT json_object_agg(gp_segment_id, restore_lsn) FROM gp_create_restore_point(restore_point_name) into rp;\n" +
                        "\n" +
                        "    RETURN \n" +
                        "    (\n" +
                        "        select  json_build_object('segments', json_agg(json_build_object('segId', gp_segment_id, 'lsn', lsn, 'xlog', xlog))) from\n" +
                        "            (SELECT \n" +
                        "                seg.gp_segment_id, \n" +
                        "                (rp->(seg.gp_segment_id::text) #>> '{}') lsn, \n" +
                        "                pg_xlogfile_name((rp->(seg.gp_segment_id::text) #>> '{}')::pg_lsn) xlog\n" +
                        "            FROM gp_dist_random('gp_id') seg \n" +
                        "            UNION \n" +
                        "            SELECT '-1', (rp->('-1') #>> '{}'), pg_xlogfile_name((rp->('-1') #>> '{}')::pg_lsn)) as segLsn\n" +
                        "    );\n" +
                        "END;\n" +
                        "$$ LANGUAGE plpgsql;\n"
                :
                "CREATE OR REPLACE FUNCTION create_restore_point(restore_point_name TEXT)\n" +
                        "RETURNS jsonb\n" +
                        "AS $$\n" +
                        "DECLARE\n" +
                        "     rp jsonb;\n" +
                        "BEGIN\n" +
                        "    SELECT json_object_agg(gp_segment_id, restore_lsn) FROM gp_create_restore_point(restore_point_name) into rp;\n" +
                        "\n" +
                        "    RETURN \n" +
                        "    (\n" +
                        "        select  json_build_object('segments', json_agg(json_build_object('segId', gp_segment_id, 'lsn', lsn, 'xlog', xlog))) from\n" +
                        "            (SELECT \n" +
                        "                seg.gp_segment_id, \n" +
                        "                (rp->(seg.gp_segment_id::text) #>> '{}') lsn, \n" +
                        "                pg_walfile_name((rp->(seg.gp_segment_id::text) #>> '{}')::pg_lsn) xlog\n" +
                        "            FROM gp_dist_random('gp_id') seg \n" +
                        "            UNION \n" +
                        "            SELECT '-1', (rp->('-1') #>> '{}'), pg_walfile_name((rp->('-1') #>> '{}')::pg_lsn)) as segLsn\n" +
                        "    );\n" +
                        "END;\n" +
                        "$$ LANGUAGE plpgsql;\n";
        // single quotes are doubled so the name stays a SQL string literal
        String escapedRestorePointName = String.valueOf(restorePointName).replace("'", "''");
        // Order matters: the function definition runs before the call that uses it. For a resolved
        // name rp'1 the second command is SELECT * FROM create_restore_point('rp''1');.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(CommandRequest.builder()
                .commands(List.of(createFunctionCreateRestorePointCommand, String.format("SELECT * FROM create_restore_point('%s');", escapedRestorePointName)))
                .agentCommandType(AgentCommandType.SQL).build()));
        // Sending to the master only yields a single agent response, which the response parser
        // requires.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }
}
