/*
 * Lookup contract for manager servers, either one of them or all of them.
 */
package io.arenadata.adbm.core.service.discovery;

import io.arenadata.adbm.core.dto.stub.ManagerServerStub;

import java.util.Collection;
import java.util.Optional;

public interface ManagerDiscoveryService {
    Optional<ManagerServerStub> findManager();

    Collection<ManagerServerStub> findAllManagers();
}
