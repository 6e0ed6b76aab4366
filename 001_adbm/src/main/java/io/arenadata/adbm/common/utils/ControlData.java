/*
 * Single-field Lombok bean holding the location as text, not parsed.
 */
package io.arenadata.adbm.common.utils;

import lombok.Data;

/**
 * Agent reply with pg_controldata output of a segment; minRecoveryEndingLSN is the "Minimum
 * recovery ending location".
 */
@Data
public class ControlData {
    private String minRecoveryEndingLSN;
}
