/*
 * Builds a single bash script that switches the target cluster to the proxy interconnect when
 * needed and rewrites its proxy address list. The script is stored as the only entry of
 * AGENT_COMMANDS. process loads the active cluster and chooses which stored topology supplies the
 * expected interconnect type. It then formats that type and the cluster's ic-proxy port delta into
 * the script. The script decides at run time whether to act, so the same command is produced
 * whether or not proxy is in use.
 */
package io.arenadata.adbm.core.camel.recover.cluster.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PrepareUpdateInterconnectConfigurationCommandProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;
    private final ClusterService clusterService;

    public PrepareUpdateInterconnectConfigurationCommandProcessor(ActionService actionService, ActionFactory actionFactory,
                                                                  AggregationRepository aggregationRepository, CamelContext camelContext,
                                                                  BackupConfigService backupConfigService, ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterEntity cluster = clusterService.getActive(clusterId);
        String interconnectType;
        // The latest backup config's topology is used only when the cluster has a backup config id
        // and that config is flagged valid. Otherwise the interconnect type comes from the
        // cluster's current stored topology.
        if (cluster.getBackupConfigId() != null && cluster.isBackupConfigValid()) {
            BackupConfigEntity backupConfig = backupConfigService.getLatest(clusterId);
            interconnectType = backupConfig.getClusterTopology().getInterconnectType();
        } else {
            interconnectType = clusterService.getTopology(clusterId).getClusterTopology().getInterconnectType();
        }

        // The script acts when either the live master setting or the stored type is proxy. %s
        // receives the stored interconnect type and %d the port delta. ": ${delta:=%d}" assigns
        // the delta only if the shell variable delta is unset or empty, so a delta already in the
        // environment takes precedence. The query adds the delta to each port, so port 6000 with
        // delta 1000 gives 7000. Rows print as dbid:content:address:port joined by commas, for
        // example 1:-1:mdw:7000,2:0:sdw1:7001. xargs -r skips gpconfig on empty output, and gpstop
        // -u reloads the configuration.
        String command = String.format("""
                        # Check the value of gp_interconnect_type on the master
                        CURRENT_INTERCONNECT_TYPE=$(PGOPTIONS='-c gp_session_role=utility' psql -d postgres -tqA -c "SHOW gp_interconnect_type;")
                        
                        # If current interconnect type is 'proxy' or interconnect type from cluster topology is 'proxy', execute the following commands
                        if [ "$CURRENT_INTERCONNECT_TYPE" = "proxy" ] || [ "%s" = "proxy" ]; then
                            echo "Interconnect type is 'proxy'. Set guc to proxy and generate new list of proxies."
                            gpconfig -c gp_interconnect_type -v proxy
                        
                            : ${delta:=%d}
                            
                            PGOPTIONS='-c gp_session_role=utility' \\
                            psql -tqA -d postgres -P pager=off -F: -R, -c "
                                SELECT dbid, content, address, port+$delta
                                  FROM gp_segment_configuration
                                 ORDER BY 1" \\
                            | xargs -rI'{}' \\
                                gpconfig --skipvalidation -c gp_interconnect_proxy_addresses -v "'{}'"
                            
                            # Reload Greenplum configuration to apply changes
                            gpstop -u
                            echo "ic-proxy configuration updated"
                        else
                            echo "Interconnect type is not 'proxy'. No actions taken."
                        fi""",
                interconnectType, cluster.getIcProxyPortDelta()
        );

        // The whole script is one list entry, not split per line. List.of makes the list
        // immutable.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, List.of(command));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The builder leaves hasChildren unset, so this action is recorded as a leaf step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PREPARE_UPDATE_INTERCONNECT_CONFIGURATION_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
