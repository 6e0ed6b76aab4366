/*
 * Holds one row of adbm.cluster_lock as five positional values, indexes 0 to 4: cluster id, lock
 * type, last health check, root action id and aggregation flag. The named getters and setters read
 * and write those indexes, and the Record5 methods field1..5, component1..5 and value1..5 map onto
 * the same positions, so every view of a value agrees. The class extends TableRecordImpl, not an
 * updatable record, so it has no key() and supports insert, but not store, update or delete by
 * key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.LockType;
import io.arenadata.adbm.db.model.tables.ClusterLock;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.TableRecordImpl;

/**
 * Row of <code>adbm.cluster_lock</code>: a lock held on a cluster by a route.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterLockRecord extends TableRecordImpl<ClusterLockRecord> implements Record5<Integer, LockType, Long, UUID, Boolean> {

    // Fixed serialization version; changing it breaks deserialization of records serialized
    // earlier.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.cluster_lock.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.cluster_lock.cluster_id</code>.
     */
    public Integer getClusterId() {
        // Index 0 must match the first column of CLUSTER_LOCK; the getter returns null when no
        // value was ever set or fetched.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.cluster_lock.lock_type</code>.
     */
    public void setLockType(LockType value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.cluster_lock.lock_type</code>.
     */
    public LockType getLockType() {
        return (LockType) get(1);
    }

    /**
     * Setter for <code>adbm.cluster_lock.last_health_check</code>.
     */
    public void setLastHealthCheck(Long value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.cluster_lock.last_health_check</code>.
     */
    public Long getLastHealthCheck() {
        // Boxed Long, so an unset or null value comes back as null; unboxing it into a long throws
        // NullPointerException.
        return (Long) get(2);
    }

    /**
     * Setter for <code>adbm.cluster_lock.root_action_id</code>.
     */
    public void setRootActionId(UUID value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.cluster_lock.root_action_id</code>.
     */
    public UUID getRootActionId() {
        return (UUID) get(3);
    }

    /**
     * Setter for <code>adbm.cluster_lock.is_aggregation</code>.
     */
    public void setIsAggregation(Boolean value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.cluster_lock.is_aggregation</code>.
     */
    public Boolean getIsAggregation() {
        return (Boolean) get(4);
    }

    // -------------------------------------------------------------------------
    // Record5 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row5<Integer, LockType, Long, UUID, Boolean> fieldsRow() {
        // Unchecked cast whose type arguments must match field1() to field5() in order; reordering
        // columns means updating this signature and every index.
        return (Row5) super.fieldsRow();
    }

    @Override
    public Row5<Integer, LockType, Long, UUID, Boolean> valuesRow() {
        // Same cast as fieldsRow(), over this record's current values instead of its column
        // definitions.
        return (Row5) super.valuesRow();
    }

    @Override
    public Field<Integer> field1() {
        // Fields always come from the static CLUSTER_LOCK, never from an alias, so field1() names
        // the unaliased column even for a record fetched through an alias.
        return ClusterLock.CLUSTER_LOCK.CLUSTER_ID;
    }

    @Override
    public Field<LockType> field2() {
        return ClusterLock.CLUSTER_LOCK.LOCK_TYPE;
    }

    @Override
    public Field<Long> field3() {
        return ClusterLock.CLUSTER_LOCK.LAST_HEALTH_CHECK;
    }

    @Override
    public Field<UUID> field4() {
        return ClusterLock.CLUSTER_LOCK.ROOT_ACTION_ID;
    }

    @Override
    public Field<Boolean> field5() {
        return ClusterLock.CLUSTER_LOCK.IS_AGGREGATION;
    }

    // componentN returns the same value as the matching getter, so changing a getter changes
    // destructuring results too.
    @Override
    public Integer component1() {
        return getClusterId();
    }

    @Override
    public LockType component2() {
        return getLockType();
    }

    @Override
    public Long component3() {
        return getLastHealthCheck();
    }

    @Override
    public UUID component4() {
        return getRootActionId();
    }

    @Override
    public Boolean component5() {
        return getIsAggregation();
    }

    // valueN reads through the named getter, sharing its index with componentN.
    @Override
    public Integer value1() {
        return getClusterId();
    }

    @Override
    public LockType value2() {
        return getLockType();
    }

    @Override
    public Long value3() {
        return getLastHealthCheck();
    }

    @Override
    public UUID value4() {
        return getRootActionId();
    }

    @Override
    public Boolean value5() {
        return getIsAggregation();
    }

    // Setter forms return this so calls chain; e.g. new ClusterLockRecord().value1(7).value5(true)
    // sets cluster id 7 and the aggregation flag and leaves the other three null.
    @Override
    public ClusterLockRecord value1(Integer value) {
        setClusterId(value);
        return this;
    }

    @Override
    public ClusterLockRecord value2(LockType value) {
        setLockType(value);
        return this;
    }

    @Override
    public ClusterLockRecord value3(Long value) {
        setLastHealthCheck(value);
        return this;
    }

    @Override
    public ClusterLockRecord value4(UUID value) {
        setRootActionId(value);
        return this;
    }

    @Override
    public ClusterLockRecord value5(Boolean value) {
        setIsAggregation(value);
        return this;
    }

    @Override
    public ClusterLockRecord values(Integer value1, LockType value2, Long value3, UUID value4, Boolean value5) {
        // Writes all five values in index order through the valueN setters; null arguments are
        // written too and overwrite any earlier value.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ClusterLockRecord
     */
    public ClusterLockRecord() {
        // Detached means not attached to any Configuration, so insert() needs attach(...) or a
        // DSLContext first.
        super(ClusterLock.CLUSTER_LOCK);
    }

    /**
     * Create a detached, initialised ClusterLockRecord
     */
    public ClusterLockRecord(Integer clusterId, LockType lockType, Long lastHealthCheck, UUID rootActionId, Boolean isAggregation) {
        // Binds to the static CLUSTER_LOCK table before any value is set, since the setters rely
        // on its column positions.
        super(ClusterLock.CLUSTER_LOCK);

        setClusterId(clusterId);
        setLockType(lockType);
        setLastHealthCheck(lastHealthCheck);
        setRootActionId(rootActionId);
        setIsAggregation(isAggregation);
        // Runs after every setter so it adjusts the changed flags they set; which columns a later
        // insert writes therefore depends on which arguments were null.
        resetChangedOnNotNull();
    }
}
