/*
 * Lists manager servers registered in Eureka under the application named by manager.app-name. Each
 * instance becomes a ManagerServerStub holding a target address, host, status, lease start time
 * and version. Both public lookups read the same instance list in registry order. Unlike the agent
 * lookups, instances of any status are kept, and their status is carried into the stub.
 */
package io.arenadata.adbm.core.service.discovery.impl;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;
import com.netflix.discovery.shared.Application;

import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.core.dto.stub.ManagerServerStub;
import io.arenadata.adbm.core.service.discovery.ManagerDiscoveryService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Primary
@Component("managerDiscoveryService")
public class EurekaManagerDiscoveryService implements ManagerDiscoveryService {

    private final EurekaClient eurekaClient;
    private final String managerApplicationName;

    public EurekaManagerDiscoveryService(EurekaClient eurekaClient,
                                         @Value("${manager.app-name:ADBM MANAGER}") String managerApplicationName) {
        this.eurekaClient = eurekaClient;
        this.managerApplicationName = managerApplicationName;
    }

    @Override
    public Optional<ManagerServerStub> findManager() {
        // First instance in registry order, which may be a DOWN one since no status filter is
        // applied.
        return getManagerServers().stream()
                .map(this::createManagerServerStub)
                .findFirst();
    }

    @Override
    public List<ManagerServerStub> findAllManagers() {
        return getManagerServers().stream()
                .map(this::createManagerServerStub)
                .collect(Collectors.toList());
    }

    private List<InstanceInfo> getManagerServers() {
        // Empty when the manager application is not registered.
        return Optional.ofNullable(eurekaClient.getApplication(managerApplicationName))
                .map(Application::getInstances)
                .orElse(Collections.emptyList());
    }

    private ManagerServerStub createManagerServerStub(InstanceInfo instanceInfo) {
        // Any Eureka status other than UP, such as STARTING or OUT_OF_SERVICE, becomes DOWN in the
        // stub.
        return new ManagerServerStub(
                getTargetServer(instanceInfo),
                instanceInfo.getHostName(),
                InstanceStatus.UP.name().equalsIgnoreCase(instanceInfo.getStatus().name()) ? InstanceStatus.UP : InstanceStatus.DOWN,
                instanceInfo.getLeaseInfo().getServiceUpTimestamp(),
                instanceInfo.getMetadata().get(InstanceMetadataType.VERSION.getValue())
        );
    }

    /**
     * Builds "host:port" from the Eureka host name and the GRPC_PORT metadata. Parsing normalises
     * the port, so "0443" gives "host:443", and a missing or non-numeric value throws
     * NumberFormatException.
     */
    private String getTargetServer(InstanceInfo instanceInfo) {
        return String.format(
                "%s:%s",
                instanceInfo.getHostName(),
                Integer.parseInt(instanceInfo.getMetadata().get(InstanceMetadataType.GRPC_PORT.getValue()))
        );
    }
}
