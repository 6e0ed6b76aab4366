/*
 * Describes the adbm.backup table for jOOQ queries: one typed TableField per column, a primary key
 * on guid, and foreign keys to the cluster, backup config and action tables. The shared BACKUP
 * instance is the base table. as() wraps it in an alias and rename() builds an unaliased copy
 * under another name, both with the same column definitions. cluster(), backupConfig() and
 * action() return join paths built from this table and the matching foreign key. fieldsRow() and
 * mapping() expose the fifteen columns, in declaration order, as a typed row for projecting
 * records into other types.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.enums.BackupType;
import io.arenadata.adbm.db.model.tables.records.BackupRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function15;
import org.jooq.JSON;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row15;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class Backup extends TableImpl<BackupRecord> {
    private static final long serialVersionUID = 1L;
    /**
     * Shared base instance that the String and Name alias constructors and the foreign-key path
     * constructor pass as the table being aliased.
     */
    public static final Backup BACKUP = new Backup();

    @Override
    public Class<BackupRecord> getRecordType() {
        return BackupRecord.class;
    }

    /**
     * Each createField call registers its column with this table in declaration order, and that
     * order fixes the positions used by fieldsRow() and both mapping() methods, so inserting a
     * column shifts every later type parameter. guid, cluster_id, backup_config_id, action_id and
     * start_time are non-null with no declared default, so inserts need to set them.
     */
    public final TableField<BackupRecord, UUID> GUID = createField(DSL.name("guid"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<BackupRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<BackupRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR, this, "");
    /**
     * The varchar column is read and written as the BackupType enum. The recorded default is the
     * literal 'incr' cast to the database enum adbm.backup_type, kept as raw SQL.
     */
    public final TableField<BackupRecord, BackupType> BACKUP_TYPE = createField(DSL.name("backup_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'incr'::adbm.backup_type"), SQLDataType.VARCHAR)).asEnumDataType(BackupType.class), this, "");
    public final TableField<BackupRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<BackupRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<BackupRecord, BackupStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'init'::adbm.backup_status"), SQLDataType.VARCHAR)).asEnumDataType(BackupStatus.class), this, "");
    /**
     * Precision 6 keeps six fractional-second digits. start_time is required, while update_time
     * and finish_time may be null.
     */
    public final TableField<BackupRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");
    public final TableField<BackupRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");
    public final TableField<BackupRecord, JSON> METADATA = createField(DSL.name("metadata"), SQLDataType.JSON, this, "");
    /**
     * Non-null flag whose database default is true.
     */
    public final TableField<BackupRecord, Boolean> IS_DELTA = createField(DSL.name("is_delta"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");
    public final TableField<BackupRecord, JSON> PROGRESS = createField(DSL.name("progress"), SQLDataType.JSON, this, "");
    public final TableField<BackupRecord, Long> DB_SIZE = createField(DSL.name("db_size"), SQLDataType.BIGINT, this, "");
    public final TableField<BackupRecord, Long> SIZE = createField(DSL.name("size"), SQLDataType.BIGINT, this, "");
    public final TableField<BackupRecord, LocalDateTime> FINISH_TIME = createField(DSL.name("finish_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * Join paths built lazily, one per foreign key. They are transient, so they are left out of
     * serialization and rebuilt on first use afterwards.
     */
    private transient Cluster _cluster;
    private transient BackupConfig _backupConfig;
    private transient Action _action;

    private Backup(Name alias, Table<BackupRecord> aliased) {
        this(alias, aliased, null);
    }

    /**
     * All aliasing and renaming end here. A null aliased table means the instance is a base table
     * under its own name, with no parameters and an empty comment.
     */
    private Backup(Name alias, Table<BackupRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    public Backup(String alias) {
        this(DSL.name(alias), BACKUP);
    }

    public Backup(Name alias) {
        this(alias, BACKUP);
    }

    public Backup() {
        this(DSL.name("backup"), null);
    }

    /**
     * Builds the path table reached from child through key, which is used when another table
     * navigates to backup.
     */
    public <O extends org.jooq.Record> Backup(Table<O> child, ForeignKey<O, BackupRecord> key) {
        super(child, key, BACKUP);
    }

    @Override
    public Schema getSchema() {
        // Aliases return no schema, so they render unqualified. The base table and renamed copies
        // belong to the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<BackupRecord> getPrimaryKey() {
        return Keys.PK_ADBM_BACKUP_GUID;
    }

    @Override
    public List<ForeignKey<BackupRecord, ?>> getReferences() {
        return Arrays.asList(Keys.BACKUP__FK_ADBM_BACKUP_CLUSTER_ID, Keys.BACKUP__FK_ADBM_BACKUP_BACKUP_CONFIG_ID, Keys.BACKUP__FK_ADBM_BACKUP_ACTION_ID);
    }

    public Cluster cluster() {
        // Created on the first call and cached, so repeated calls on one table instance return the
        // same path object.
        if (_cluster == null)
            _cluster = new Cluster(this, Keys.BACKUP__FK_ADBM_BACKUP_CLUSTER_ID);

        return _cluster;
    }

    public BackupConfig backupConfig() {
        if (_backupConfig == null)
            _backupConfig = new BackupConfig(this, Keys.BACKUP__FK_ADBM_BACKUP_BACKUP_CONFIG_ID);

        return _backupConfig;
    }

    public Action action() {
        if (_action == null)
            _action = new Action(this, Keys.BACKUP__FK_ADBM_BACKUP_ACTION_ID);

        return _action;
    }

    @Override
    public Backup as(String alias) {
        return new Backup(DSL.name(alias), this);
    }

    @Override
    public Backup as(Name alias) {
        return new Backup(alias, this);
    }

    @Override
    public Backup as(Table<?> alias) {
        return new Backup(alias.getQualifiedName(), this);
    }

    /**
     * Passes null as the aliased table, so the result is not an alias. getSchema() then returns
     * the adbm schema, and the copy renders as adbm.<name> with these same columns.
     */
    @Override
    public Backup rename(String name) {
        return new Backup(DSL.name(name), null);
    }

    @Override
    public Backup rename(Name name) {
        return new Backup(name, null);
    }

    @Override
    public Backup rename(Table<?> name) {
        return new Backup(name.getQualifiedName(), null);
    }

    @Override
    public Row15<UUID, Integer, String, BackupType, Integer, UUID, BackupStatus, LocalDateTime, LocalDateTime, JSON, Boolean, JSON, Long, Long, LocalDateTime> fieldsRow() {
        // The unchecked cast holds because exactly fifteen fields are declared above, and their
        // types match the type parameters in order.
        return (Row15) super.fieldsRow();
    }

    public <U> SelectField<U> mapping(Function15<? super UUID, ? super Integer, ? super String, ? super BackupType, ? super Integer, ? super UUID, ? super BackupStatus, ? super LocalDateTime, ? super LocalDateTime, ? super JSON, ? super Boolean, ? super JSON, ? super Long, ? super Long, ? super LocalDateTime, ? extends U> from) {
        // Records.mapping spreads the fifteen values of each fetched record into the function's
        // arguments in column order. convertFrom then makes the whole table usable as one select
        // field of type U, for example turning guid and name into a summary object.
        return convertFrom(Records.mapping(from));
    }

    public <U> SelectField<U> mapping(Class<U> toType, Function15<? super UUID, ? super Integer, ? super String, ? super BackupType, ? super Integer, ? super UUID, ? super BackupStatus, ? super LocalDateTime, ? super LocalDateTime, ? super JSON, ? super Boolean, ? super JSON, ? super Long, ? super Long, ? super LocalDateTime, ? extends U> from) {
        // Same as the method above, but it also states U's class, which gives the converted field
        // a concrete type.
        return convertFrom(toType, Records.mapping(from));
    }
}
