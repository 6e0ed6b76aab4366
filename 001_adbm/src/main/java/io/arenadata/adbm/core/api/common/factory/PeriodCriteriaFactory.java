/*
 * Spring component that builds a PeriodCriteria time range. It reads the range from the
 * dateTime.from and dateTime.to query parameters, or takes two given millisecond values.
 */
package io.arenadata.adbm.core.api.common.factory;

import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.vertx.core.MultiMap;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class PeriodCriteriaFactory {

    public PeriodCriteria create(MultiMap queryParams) {
        // A null parameter map gives a criteria with both bounds null instead of failing. Note
        // that the fallback object is created even when the map is present.
        return Optional.ofNullable(queryParams)
                .map(params -> new PeriodCriteria(
                        Parameters.getDateTimeMs(queryParams, "dateTime.from"),
                        Parameters.getDateTimeMs(queryParams, "dateTime.to")))
                .orElse(new PeriodCriteria(null, null));
    }

    public PeriodCriteria create(Long datetimeFromUtc, Long datetimeToUtc) {
        return new PeriodCriteria(datetimeFromUtc, datetimeToUtc);
    }
}
