/*
 * A mutable holder that pairs a segment id with LSN and xLog strings, with equality over all three
 * fields.
 */
package io.arenadata.adbm.core.dto.restorepoint;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SegmentLsnDto {
    private int segId;
    private String lsn;
    private String xLog;
}
