/*
 * Reports a database cluster's state and reads values from it by calling the agent at the target
 * an AgentServerStub names, through AgentServiceStubProvider. get asks getInfo for cluster info
 * and turns the answer into a DatabaseDto. getInfo first calls getClusterInfo and, if that throws,
 * calls getAdbInfo instead. Either way get reads the same response type. In get, a null stub or a
 * failure of both calls yields a DOWN result with no version or start time instead of an
 * exception.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.agent.AdbInfoRequest;
import ADBM.agent.AdbInfoResponse;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.ClusterInfoResponse;
import ADBM.agent.ClusterStatus;
import ADBM.agent.CommandType;
import ADBM.agent.GetPgSettingRequest;

import com.google.protobuf.Empty;

import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class DatabaseInfoServiceImpl implements DatabaseInfoService {

    private final AgentServiceStubProvider agentServiceStubProvider;

    @Override
    public DatabaseDto get(AgentServerStub agentServerStub, int clusterId, CommandType type) {
        // A null stub and a null from getInfo both leave this Optional empty, since Optional.map
        // treats a null result as empty. orElseGet then builds a DOWN DTO that carries only
        // clusterId.
        Optional<ClusterInfoResponse> adbVersionResponse = Optional.ofNullable(agentServerStub)
            .map(dispatcher -> getInfo(dispatcher.getAgentServer(), type));
        return adbVersionResponse
            .map(response -> new DatabaseDto(getServiceStatus(response.getStatus()),
                response.getVersion(), clusterId, response.getStartTime()))
            .orElseGet(() -> new DatabaseDto(ServiceStatusDto.DOWN, null, clusterId, null));
    }

    @Override
    public List<String> getDatabaseList(AgentServerStub dispatcher) {
        return agentServiceStubProvider.apply(
            dispatcher.getAgentServer(),
            agentStub -> agentStub.getDatabases(Empty.newBuilder().build()).getDatabasesList());
    }

    @Override
    public String getPgSetting(AgentServerStub dispatcher, String settingName) {
        return agentServiceStubProvider.apply(
            dispatcher.getAgentServer(),
            stub -> stub.getPgSetting(GetPgSettingRequest.newBuilder().setName(settingName).build()).getValue()
        );
    }

    /**
     * Only CLUSTER_UP maps to UP; null and every other status map to DOWN.
     */
    private static ServiceStatusDto getServiceStatus(ClusterStatus clusterStatus) {
        if (clusterStatus == null) {
            return ServiceStatusDto.DOWN;
        }

        switch (clusterStatus) {
            case CLUSTER_UP:
                return ServiceStatusDto.UP;
            default:
                return ServiceStatusDto.DOWN;
        }
    }

    private ClusterInfoResponse getInfo(String target, CommandType type) {
        try {
            ClusterInfoResponse clusterInfoResponse = agentServiceStubProvider.apply(target,
                agentStub -> agentStub.getClusterInfo(ClusterInfoRequest.newBuilder()
                    .setType(type)
                    .build()));
            log.trace("Database info from the dispatcher [{}]:  {}", target, clusterInfoResponse);
            return clusterInfoResponse;
        } catch (Exception firstException) {
            try {
                log.trace("Try to get database info by old method");
                AdbInfoResponse adbVersionResponse = agentServiceStubProvider.apply(target,
                    agentStub -> agentStub.getAdbInfo(AdbInfoRequest.newBuilder()
                        .setType(type)
                        .build()));
                // Copies version, start time and status from the getAdbInfo reply into a
                // ClusterInfoResponse, so get reads both replies through one type.
                ClusterInfoResponse clusterInfoResponse = ClusterInfoResponse.newBuilder()
                    .setVersion(adbVersionResponse.getVersion())
                    .setStartTime(adbVersionResponse.getStartTime())
                    .setStatus(adbVersionResponse.getStatus())
                    .build();
                log.trace("Database info from the dispatcher [{}]:  {}", target, clusterInfoResponse);
                return clusterInfoResponse;
            } catch (Exception ignored) {
                log.warn("Failed to get Database info from the dispatcher [%s]".formatted(target), firstException);
                return null;
            }
        }
    }
}
