/*
 * Mutable record of one table within a restore. It pairs the source database, schema and table
 * name with their destination counterparts and adds a status and target table names. @Data adds
 * setters, equals and hashCode, and @Builder adds a fluent builder.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.List;

@Data
@Builder
@AllArgsConstructor(onConstructor =
@__(@ConstructorProperties({"id", "restoreId", "sourceDatabase", "sourceSchema", "sourceTableName",
        "database", "schema", "tableName", "status", "targetTableNames"})))
public class RestoreTablesEntity {
    private int id;
    private int restoreId;
    private String sourceDatabase;
    private String sourceSchema;
    private String sourceTableName;
    private String database;
    private String schema;
    private String tableName;
    private RestoreTableStatus status;
    private List<String> targetTableNames;
}
