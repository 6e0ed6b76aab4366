/*
 * Results the backup config persist step can report about the CA certificate and whether an ADB
 * restart is needed.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

public enum BackupConfigPersistResult {
    CA_CERTIFICATE_EMPTY,
    CA_CERTIFICATE_COPY_FROM_MASTER,
    CA_CERTIFICATE_NOT_EMPTY,
    REQUIRE_ADB_CLUSTER_RESTART,
    NOT_REQUIRED_ADB_CLUSTER_RESTART
}
