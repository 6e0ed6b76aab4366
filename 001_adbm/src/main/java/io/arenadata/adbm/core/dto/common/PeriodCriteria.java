/*
 * Two nullable boxed time bounds; @Data adds getters, equals, hashCode and toString.
 */
package io.arenadata.adbm.core.dto.common;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PeriodCriteria {
    private final Long datetimeFromUtc;
    private final Long datetimeToUtc;
}
