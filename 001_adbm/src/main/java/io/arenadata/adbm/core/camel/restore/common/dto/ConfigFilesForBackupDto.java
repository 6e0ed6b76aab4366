/*
 * Lombok data holder with no builder; each set is stored as given, so a null set stays null.
 */
package io.arenadata.adbm.core.camel.restore.common.dto;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Config file names to back up or restore, per segment kind: master, primary segments and mirror
 * segments.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConfigFilesForBackupDto {
    private Set<String> onMaster;
    private Set<String> onPrimarySegments;
    private Set<String> onMirrorSegments;
}
