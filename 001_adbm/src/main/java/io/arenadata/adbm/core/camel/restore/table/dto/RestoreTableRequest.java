/*
 * Immutable request describing one table restore: temp directory, table, database, stanza prefix
 * and dependant tables.
 */
package io.arenadata.adbm.core.camel.restore.table.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.SuperBuilder;

import java.beans.ConstructorProperties;
import java.util.List;

@SuperBuilder(toBuilder = true)
@AllArgsConstructor(onConstructor = @__({
        // Names must follow the field declaration order, since Jackson binds JSON properties to
        // constructor arguments by these names; unknown properties are ignored.
        @ConstructorProperties({"tmpDirectory", "tableName", "database", "stanzaPrefix", "dependantTables"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class RestoreTableRequest {
    private final String tmpDirectory;
    private final String tableName;
    private final String database;
    private final String stanzaPrefix;
    private final List<String> dependantTables;
}
