/*
 * Describes the adbm.backup_history table to jOOQ; each row logs one status of a backup, with an
 * identity id, the backup's UUID, a BackupStatus stored as VARCHAR, a change time with microsecond
 * precision and an optional action id. The static BACKUP_HISTORY instance is the base table, and
 * aliases, renames and implicit join paths are built around it. backup() and action() lazily build
 * join paths along the two foreign keys reported by getReferences. The five declared columns fix
 * the row type used by fieldsRow and mapping.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.tables.records.BackupHistoryRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function5;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row5;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BackupHistory extends TableImpl<BackupHistoryRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.backup_history</code>
     */
    public static final BackupHistory BACKUP_HISTORY = new BackupHistory();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BackupHistoryRecord> getRecordType() {
        return BackupHistoryRecord.class;
    }

    /**
     * The column <code>adbm.backup_history.id</code>.
     */
    public final TableField<BackupHistoryRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.backup_history.backup_id</code>.
     */
    public final TableField<BackupHistoryRecord, UUID> BACKUP_ID = createField(DSL.name("backup_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.backup_history.status</code>.
     */
    public final TableField<BackupHistoryRecord, BackupStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(BackupStatus.class), this, "");

    /**
     * The column <code>adbm.backup_history.change_time</code>.
     */
    public final TableField<BackupHistoryRecord, LocalDateTime> CHANGE_TIME = createField(DSL.name("change_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.backup_history.action_id</code>.
     */
    public final TableField<BackupHistoryRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID, this, "");

    private BackupHistory(Name alias, Table<BackupHistoryRecord> aliased) {
        this(alias, aliased, null);
    }

    private BackupHistory(Name alias, Table<BackupHistoryRecord> aliased, Field<?>[] parameters) {
        // Schema and child path are left null here; getSchema supplies adbm for the unaliased
        // table and no schema for an alias.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.backup_history</code> table reference
     */
    public BackupHistory(String alias) {
        this(DSL.name(alias), BACKUP_HISTORY);
    }

    /**
     * Create an aliased <code>adbm.backup_history</code> table reference
     */
    public BackupHistory(Name alias) {
        this(alias, BACKUP_HISTORY);
    }

    /**
     * Create a <code>adbm.backup_history</code> table reference
     */
    public BackupHistory() {
        // With no aliased table, this instance is backup_history itself rather than a second name
        // for another table.
        this(DSL.name("backup_history"), null);
    }

    public <O extends org.jooq.Record> BackupHistory(Table<O> child, ForeignKey<O, BackupHistoryRecord> key) {
        // Used when another table navigates here along a foreign key; BACKUP_HISTORY supplies the
        // real columns behind the path.
        super(child, key, BACKUP_HISTORY);
    }

    @Override
    public Schema getSchema() {
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<BackupHistoryRecord, Integer> getIdentity() {
        // The superclass takes the identity from the column flagged identity(true), which is ID,
        // so the narrowing cast to an Integer identity holds.
        return (Identity<BackupHistoryRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<BackupHistoryRecord> getPrimaryKey() {
        return Keys.PK_ADBM_BACKUP_HISTORY_ID;
    }

    @Override
    public List<ForeignKey<BackupHistoryRecord, ?>> getReferences() {
        // The first key backs backup() and the second backs action(); each becomes a join path
        // only when its method is called.
        return Arrays.asList(Keys.BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_BACKUP_ID, Keys.BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_ACTION_ID);
    }

    // Transient caches for the join paths: each is null until its method is first called, and
    // neither is serialised with the table.
    private transient Backup _backup;
    private transient Action _action;

    /**
     * Get the implicit join path to the <code>adbm.backup</code> table.
     */
    public Backup backup() {
        // Lazily builds the path to adbm.backup over the backup id key, so every call on one
        // instance returns the same Backup object.
        if (_backup == null)
            _backup = new Backup(this, Keys.BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_BACKUP_ID);

        return _backup;
    }

    /**
     * Get the implicit join path to the <code>adbm.action</code> table.
     */
    public Action action() {
        // The same lazy build is used for adbm.action over the nullable action_id; rows whose
        // action_id is null have no matching action row.
        if (_action == null)
            _action = new Action(this, Keys.BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_ACTION_ID);

        return _action;
    }

    @Override
    public BackupHistory as(String alias) {
        return new BackupHistory(DSL.name(alias), this);
    }

    @Override
    public BackupHistory as(Name alias) {
        return new BackupHistory(alias, this);
    }

    @Override
    public BackupHistory as(Table<?> alias) {
        // Only the qualified name of the given table is used; its columns are ignored, and this
        // class's columns are kept.
        return new BackupHistory(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupHistory rename(String name) {
        // Unlike as(), this passes no aliased table, so the result is a base table under the new
        // name.
        return new BackupHistory(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupHistory rename(Name name) {
        return new BackupHistory(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupHistory rename(Table<?> name) {
        return new BackupHistory(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row5 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row5<Integer, UUID, BackupStatus, LocalDateTime, UUID> fieldsRow() {
        // The five types follow column declaration order, so position three is the status, already
        // converted to BackupStatus.
        return (Row5) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function5<? super Integer, ? super UUID, ? super BackupStatus, ? super LocalDateTime, ? super UUID, ? extends U> from) {
        // Each record's five values are passed to from by position, for example (7, backupId,
        // status, changeTime, null) for a row with no action.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function5<? super Integer, ? super UUID, ? super BackupStatus, ? super LocalDateTime, ? super UUID, ? extends U> from) {
        return convertFrom(toType, Records.mapping(from));
    }
}
