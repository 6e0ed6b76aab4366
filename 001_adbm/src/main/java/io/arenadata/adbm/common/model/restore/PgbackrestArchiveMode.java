/*
 * Two plain constants without text values or a lookup.
 */
package io.arenadata.adbm.common.model.restore;

/**
 * pgBackRest restore --archive-mode: switch archiving off on the restored cluster or preserve it.
 */
public enum PgbackrestArchiveMode {
    OFF,
    PRESERVE
}
