/*
 * Two constants telling aggregation consumers apart: start backup, start restore.
 */
package io.arenadata.adbm.core.camel.common.model;

public enum AggregationConsumerType {
    START_BACKUP,
    START_RESTORE;
}
