/*
 * Groups the segments that run on one host, as one element of a cluster topology's list.
 */
package io.arenadata.adbm.common.model.cluster;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SegmentHostConfiguration {
    private String host;
    private List<Segment> segmentConfigurations;
}
