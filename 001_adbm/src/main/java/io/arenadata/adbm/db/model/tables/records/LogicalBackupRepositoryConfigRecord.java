/*
 * Maps the three-column repository-configuration table into an updatable record keyed by the
 * Integer id in slot 0. Its typed accessors and the Record3 methods read and write the same three
 * slots, and the value setters return this so calls can be chained. The full constructor sets
 * every slot and then clears selected changed flags.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.LogicalBackupRepoType;
import io.arenadata.adbm.db.model.tables.LogicalBackupRepositoryConfig;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.UpdatableRecordImpl;

public class LogicalBackupRepositoryConfigRecord extends UpdatableRecordImpl<LogicalBackupRepositoryConfigRecord> implements Record3<Integer, Integer, LogicalBackupRepoType> {
    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setClusterId(Integer value) {
        set(1, value);
    }

    public Integer getClusterId() {
        return (Integer) get(1);
    }

    public void setRepoType(LogicalBackupRepoType value) {
        set(2, value);
    }

    public LogicalBackupRepoType getRepoType() {
        return (LogicalBackupRepoType) get(2);
    }

    /**
     * The cast holds because the primary key is the single Integer id column.
     */
    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    public Row3<Integer, Integer, LogicalBackupRepoType> fieldsRow() {
        // fieldsRow describes the column definitions, and valuesRow gives this record's current
        // values in the same order.
        return (Row3) super.fieldsRow();
    }

    public Row3<Integer, Integer, LogicalBackupRepoType> valuesRow() {
        return (Row3) super.valuesRow();
    }

    /**
     * field1 to field3 return the table's column constants in slot order, matching the Record3
     * type arguments.
     */
    public Field<Integer> field1() {
        return LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.ID;
    }

    public Field<Integer> field2() {
        return LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.CLUSTER_ID;
    }

    public Field<LogicalBackupRepoType> field3() {
        return LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.REPO_TYPE;
    }

    /**
     * component1 to component3 mirror the getters, so the record can be destructured positionally.
     */
    public Integer component1() {
        return getId();
    }

    public Integer component2() {
        return getClusterId();
    }

    public LogicalBackupRepoType component3() {
        return getRepoType();
    }

    public Integer value1() {
        return getId();
    }

    public Integer value2() {
        return getClusterId();
    }

    public LogicalBackupRepoType value3() {
        return getRepoType();
    }

    /**
     * Delegates to the setter, so the column is marked changed, then returns this for chaining.
     */
    public LogicalBackupRepositoryConfigRecord value1(Integer value) {
        setId(value);
        return this;
    }

    public LogicalBackupRepositoryConfigRecord value2(Integer value) {
        setClusterId(value);
        return this;
    }

    public LogicalBackupRepositoryConfigRecord value3(LogicalBackupRepoType value) {
        setRepoType(value);
        return this;
    }

    /**
     * Applies value1, value2 and value3 in that order; any argument may be null and still marks
     * its column changed.
     */
    public LogicalBackupRepositoryConfigRecord values(Integer value1, Integer value2, LogicalBackupRepoType value3) {
        value1(value1);
        value2(value2);
        value3(value3);
        return this;
    }

    public LogicalBackupRepositoryConfigRecord() {
        super(LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG);
    }

    public LogicalBackupRepositoryConfigRecord(Integer id, Integer clusterId, LogicalBackupRepoType repoType) {
        super(LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG);

        setId(id);
        setClusterId(clusterId);
        setRepoType(repoType);
        // Run after the setters so null values in NOT NULL columns are not flagged as changed for
        // an insert.
        resetChangedOnNotNull();
    }
}
