/*
 * Immutable wrapper around the set of backup exclusion entries, read from JSON through its
 * single-argument constructor while ignoring unknown properties.
 */
package io.arenadata.adbm.core.dto.cleanup;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.Set;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor(onConstructor = @__({
        @ConstructorProperties("excludeBackupData"),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class CleanupExcludeData {
    // Entries that compare equal on backups and interval are kept only once.
    private final Set<CleanupExcludeBackupData> excludeBackupData;
}
