package io.arenadata.adbm.core.service.topology;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;

/**
 * Service for mapping cluster topologies
 */
public interface ClusterTopologyMappingService {

    /**
     * Create mapped topology. Merge source and target topologies and fill target segments backup info from source segments
     *
     * @param sourceTopology   source topology
     * @param targetTopology   target topology
     * @param restoreRequestDto restore request dto
     * @return merging result
     */
    ClusterTopologyMappingResult createMappedTopology(ClusterTopology sourceTopology,
                                                      ClusterTopology targetTopology,
                                                      RestoreRequestCamelDto restoreRequestDto);
}
