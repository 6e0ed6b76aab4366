/*
 * Immutable outcome of a backup verification, split into four sets of backups, which Jackson reads
 * back through the constructor and writes out through the getters.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.beans.ConstructorProperties;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"invalidBackups", "backupsForCleanup", "unknownBackups", "rehabilitatedBackups"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class BackupsVerificationResult {

    @JsonProperty
    private final Set<BackupEntity> invalidBackups;

    @JsonProperty
    private final Set<BackupInfoDetail> backupsForCleanup;

    @JsonProperty
    private final Set<BackupEntity> unknownBackups;

    @JsonProperty
    private final Set<BackupEntity> rehabilitatedBackups;

    // Success means no invalid, cleanup or unknown entries, and rehabilitated backups do not
    // count: one cleanup entry with the other sets empty gives false, while only rehabilitated
    // entries gives true. The three checked sets must be non-null, and @JsonIgnore keeps this
    // derived value out of the JSON.
    @JsonIgnore
    public boolean isSuccess() {
        return invalidBackups.isEmpty() &&
                backupsForCleanup.isEmpty() &&
                unknownBackups.isEmpty();
    }
}
