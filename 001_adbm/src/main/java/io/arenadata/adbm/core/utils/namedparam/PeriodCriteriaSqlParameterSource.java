/*
 * Parameter source and matching SQL filter for an optional period given in epoch milliseconds. The
 * constructor binds each non-null bound as a UTC timestamp, and queryCondition emits a clause for
 * exactly those bounds, so parameters and text stay in step.
 */
package io.arenadata.adbm.core.utils.namedparam;

import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.utils.PgUtil;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public class PeriodCriteriaSqlParameterSource extends MapSqlParameterSource {

    private final PeriodCriteria periodCriteria;

    public PeriodCriteriaSqlParameterSource(PeriodCriteria periodCriteria) {
        this.periodCriteria = periodCriteria;
        if (periodCriteria == null) {
            return;
        }
        if (periodCriteria.getDatetimeFromUtc() != null) {
            addValue("periodCriteriaDatetimeFrom", PgUtil.castToPgTimestamp(periodCriteria.getDatetimeFromUtc()));
        }
        if (periodCriteria.getDatetimeToUtc() != null) {
            addValue("periodCriteriaDatetimeTo", PgUtil.castToPgTimestamp(periodCriteria.getDatetimeToUtc()));
        }
    }

    /**
     * Bounds are inclusive and targetColumn is inserted as written; e.g. only a start bound on
     * start_time gives "AND start_time >= :periodCriteriaDatetimeFrom ::timestamp ".
     */
    public String queryCondition(String targetColumn) {
        if (periodCriteria == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        if (periodCriteria.getDatetimeFromUtc() != null) {
            query.append("AND ").append(targetColumn).append(" >= :periodCriteriaDatetimeFrom ::timestamp ");
        }
        if (periodCriteria.getDatetimeToUtc() != null) {
            query.append("AND ").append(targetColumn).append(" <= :periodCriteriaDatetimeTo ::timestamp ");
        }
        return query.toString();
    }

}
