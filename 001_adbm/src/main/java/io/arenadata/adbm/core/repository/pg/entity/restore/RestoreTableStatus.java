/*
 * Per-table restore states whose constant names are lowercase, so name() yields text such as
 * "running".
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

public enum RestoreTableStatus {
    init,
    running,
    done,
    failed
}
