/*
 * Mutable description of a manager server, with its address, host, status, start timestamp and
 * version.
 */
package io.arenadata.adbm.core.dto.stub;

import io.arenadata.adbm.common.model.instance.InstanceStatus;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"managerServer", "host", "instanceStatus", "serviceUpTimestamp", "version"})))
public class ManagerServerStub {
    private String managerServer;
    private String host;
    private InstanceStatus instanceStatus;
    private long serviceUpTimestamp;
    private String version;
}
