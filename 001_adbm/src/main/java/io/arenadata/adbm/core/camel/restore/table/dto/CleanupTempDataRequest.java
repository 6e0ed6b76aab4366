/*
 * Lombok data holder with a builder whose single field names the temporary directory; nothing
 * checks it, so it may be null.
 */
package io.arenadata.adbm.core.camel.restore.table.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Agent request data for removing the temporary data of a table restore.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CleanupTempDataRequest {
    private String tmpDirectory;
}
