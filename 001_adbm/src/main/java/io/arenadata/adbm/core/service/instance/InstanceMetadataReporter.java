/*
 * At startup, writes descriptive metadata for this manager instance into the Eureka instance info
 * held by the application info manager: its instance type, status, build version, and the HTTP
 * ports of the binary backup UI API and the logical backup public API. The values come from the
 * injected build and API properties. They are written once, in init, after Spring has injected all
 * four dependencies.
 */
package io.arenadata.adbm.core.service.instance;

import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.instance.InstanceType;
import io.arenadata.adbm.core.configuration.properties.BinaryBackupUIApiProperties;
import io.arenadata.adbm.core.configuration.properties.LogicalBackupApiProperties;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.info.BuildProperties;
import org.springframework.stereotype.Component;

@Component("instanceMetadataReporter")
public class InstanceMetadataReporter {
    private final ApplicationInfoManager applicationInfoManager;
    private final BuildProperties buildProperties;
    private final BinaryBackupUIApiProperties binaryBackupUIApiProperties;
    private final LogicalBackupApiProperties logicalBackupApiProperties;

    /**
     * The qualifier binds the bean named eurekaApplicationInfoManager, so the metadata lands on
     * that manager's instance info.
     */
    @Autowired
    public InstanceMetadataReporter(@Qualifier("eurekaApplicationInfoManager") ApplicationInfoManager applicationInfoManager,
                                    BuildProperties buildProperties,
                                    BinaryBackupUIApiProperties binaryBackupUIApiProperties,
                                    LogicalBackupApiProperties logicalBackupApiProperties) {
        this.applicationInfoManager = applicationInfoManager;
        this.buildProperties = buildProperties;
        this.binaryBackupUIApiProperties = binaryBackupUIApiProperties;
        this.logicalBackupApiProperties = logicalBackupApiProperties;
    }

    @PostConstruct
    public void init() {
        Map<String, String> map = applicationInfoManager.getInfo().getMetadata();
        map.put(InstanceMetadataType.TYPE.getValue(), InstanceType.ADBM_MANAGER.getValue());
        // Status is read once here, so this entry holds the status at startup; this class does not
        // refresh it later.
        map.put(InstanceMetadataType.STATUS.getValue(), applicationInfoManager.getInfo().getStatus().name());
        map.put(InstanceMetadataType.VERSION.getValue(), buildProperties.getVersion());
        // Ports are stored as strings because the metadata map takes String values.
        map.put(InstanceMetadataType.BINARY_BACKUP_PRIVATE_API_HTTP_PORT.getValue(), String.valueOf(binaryBackupUIApiProperties.getPort()));
        map.put(InstanceMetadataType.LOGICAL_BACKUP_PUBLIC_API_HTTP_PORT.getValue(), String.valueOf(logicalBackupApiProperties.getPort()));
    }
}
