/*
 * Mutable Lombok pair of a segment's id and name; the boxed Integer lets the id be null.
 */
package io.arenadata.adbm.core.model.cluster;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SegmentInfo {
    private Integer segmentId;
    private String segmentName;
}
