/*
 * Immutable per-segment progress record whose ordering ranks finished segments highest and
 * otherwise compares completed counts. Equality ignores the timestamp, so records that differ only
 * in time compare as 0.
 */
package io.arenadata.adbm.core.camel.common.model;

import java.util.Comparator;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
@EqualsAndHashCode
public class SegmentProgress implements Comparable<SegmentProgress> {
    /**
     * Public, reassignable static comparator, natural order by default, with no getter generated.
     */
    @Getter(AccessLevel.NONE)
    @NonFinal
    public static Comparator<SegmentProgress> PROGRESS_COMPARATOR = Comparator.naturalOrder();

    int segmentId;
    String role;
    long complete;
    long total;
    @EqualsAndHashCode.Exclude
    long timestamp;

    @Override
    public int compareTo(SegmentProgress o) {
        if (this.equals(o)) {
            return 0;
        }

        // A finished segment ranks above any unfinished one, e.g. complete 10 of total 10.
        if (this.total > 0 && this.total == this.complete) {
            return (o.total > 0 && o.total == o.complete) ? Long.compare(this.complete, o.complete) : 1;
        }

        // When neither has progress, e.g. complete 0 and 0, the earlier timestamp sorts lower.
        if (this.complete <= 0 && o.complete <= 0) {
            return Long.compare(this.timestamp, o.timestamp);
        }
        return Long.compare(this.complete, o.complete);
    }
}
