/*
 * Immutable cleanup request for one cluster that Jackson builds through the annotated all-args
 * constructor, since every field is final and there is no no-args constructor; unknown JSON
 * properties are skipped rather than rejected.
 */
package io.arenadata.adbm.core.dto.cleanup;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor(onConstructor = @__({
        @ConstructorProperties({"clusterId", "fullNum", "diffNum", "rpName", "excludeData"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class CleanupBackupDataParam {
    private final int clusterId;
    private final int fullNum;
    private final int diffNum;
    private final String rpName;
    private final CleanupExcludeData excludeData;
}
