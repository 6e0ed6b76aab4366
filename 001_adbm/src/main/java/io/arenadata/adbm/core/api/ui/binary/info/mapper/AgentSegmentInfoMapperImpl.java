/*
 * Implements the agent segment mapping by hand as a Spring component, copying each field onto a
 * new DTO.
 */
package io.arenadata.adbm.core.api.ui.binary.info.mapper;

import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;

import org.springframework.stereotype.Component;

@Component
public class AgentSegmentInfoMapperImpl implements AgentSegmentInfoMapper {

    @Override
    public AgentSegmentInfoDto toDto(AgentSegmentInfo info) {
        // A null record maps to null instead of an empty DTO.
        if (info == null) {
            return null;
        }

        AgentSegmentInfoDto agentSegmentInfoDto = new AgentSegmentInfoDto();
        // The role comes from the interface's default getDtoRole, and the status goes through
        // toStatus, so both follow the interface's rules.
        agentSegmentInfoDto.setRole(getDtoRole(info));
        agentSegmentInfoDto.setHost(info.getHostname());
        agentSegmentInfoDto.setSegId(info.getSegmentId());
        agentSegmentInfoDto.setAddress(info.getAddress());
        agentSegmentInfoDto.setStatus(this.toStatus(info.getStatus()));
        agentSegmentInfoDto.setVersion(info.getVersion());
        agentSegmentInfoDto.setClusterVersion(info.getClusterVersion());
        agentSegmentInfoDto.setPgbackrestVersion(info.getPgbackrestVersion());
        agentSegmentInfoDto.setClusterId(info.getClusterId());

        return agentSegmentInfoDto;
    }
}
