/*
 * Each constant holds the dotted key text under which one metadata value is published; getValue
 * gives the key to use in the metadata map.
 */
package io.arenadata.adbm.common.model.instance;

import lombok.Getter;

/**
 * Keys of the discovery metadata that instances publish. The keys follow the gRPC port key that
 * the service's own settings name (eureka.instance.metadata-map.grpc.port).
 */
@Getter
public enum InstanceMetadataType {
    TYPE("type"),
    STATUS("status"),
    VERSION("version"),
    HOST_NAME("host.name"),
    GRPC_PORT("grpc.port"),
    SERVER_ROLES("server.roles"),
    CLUSTER_GUID("cluster.guid"),
    CLUSTER_NAME("cluster.name"),
    CLUSTER_VERSION("cluster.version"),
    PGBACKREST_VERSION("pgbackrest.version"),
    BINARY_BACKUP_PRIVATE_API_HTTP_PORT("binary.backup.private.api.http.port"),
    /**
     * The two HTTP port keys say which API each port serves, the binary backup private one or the
     * logical backup public one.
     */
    LOGICAL_BACKUP_PUBLIC_API_HTTP_PORT("logical.backup.public.api.http.port");

    private final String value;

    InstanceMetadataType(String value) {
        this.value = value;
    }
}
