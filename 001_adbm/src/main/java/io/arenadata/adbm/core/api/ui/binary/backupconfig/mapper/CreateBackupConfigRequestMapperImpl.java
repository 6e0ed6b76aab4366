/*
 * Empty subclass that inherits every mapping of CreateBackupConfigRequestMapper unchanged.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.mapper;

public class CreateBackupConfigRequestMapperImpl extends CreateBackupConfigRequestMapper {
}
