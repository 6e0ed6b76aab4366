/*
 * Binds the borders of cleanup exclude intervals as timestamp parameters excludeIntervalLeft.i and
 * excludeIntervalRight.i, where i is the interval's position. queryCondition builds the matching
 * SQL fragment; its ${exclude_interval_column} placeholder must be substituted with a real column
 * before the statement runs.
 */
package io.arenadata.adbm.core.utils.namedparam;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public class ExcludeIntervalSqlParameterSource implements SqlParameterSource {

    /**
     * Placeholder name used in queryCondition's text; a substitution map keyed by it supplies the
     * column.
     */
    public static final String COLUMN_NAME_SUBSTITUTION = "exclude_interval_column";

    private static final String PARAM_NAME_LEFT = "excludeIntervalLeft";
    private static final String PARAM_NAME_RIGHT = "excludeIntervalRight";
    private static final char PARAM_NAME_SEPARATOR = '.';
    private static final int PARAM_NAME_POSITIONS_COUNT = 2;
    private static final int PARAM_NAME_POSITION_OF_NAME = 0;
    private static final int PARAM_NAME_POSITION_OF_INDEX = 1;

    private final CleanupExcludeInterval[] intervals;

    public ExcludeIntervalSqlParameterSource(Collection<CleanupExcludeInterval> intervals) {
        // The collection's iteration order fixes each interval's index in the parameter names.
        this.intervals = intervals.toArray(new CleanupExcludeInterval[0]);
    }

    /**
     * e.g. count 1 gives " AND (${exclude_interval_column} < :{excludeIntervalLeft.0} OR
     * ${exclude_interval_column} > :{excludeIntervalRight.0}) ", keeping rows strictly outside
     * each interval, so values equal to a border are excluded. Braces keep the dotted name as one
     * Spring named parameter. The count must not exceed the number of intervals, or higher indexes
     * find no value.
     */
    public static String queryCondition(int excludeIntervalsCount) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < excludeIntervalsCount; i++) {
            result.append(" AND (${exclude_interval_column} < :{" + PARAM_NAME_LEFT + PARAM_NAME_SEPARATOR + i + "}")
                    .append(" OR ${exclude_interval_column} > :{" + PARAM_NAME_RIGHT + PARAM_NAME_SEPARATOR + i + "}) ");
        }
        return result.toString();
    }

    @Override
    public boolean hasValue(@NonNull String paramName) {
        // A name whose border is null counts as absent, so getValue then throws.
        return getValueOrNull(paramName) != null;
    }

    @Override
    public Object getValue(@NonNull String paramName) throws IllegalArgumentException {
        LocalDateTime value = getValueOrNull(paramName);
        if (value == null) {
            throw new IllegalArgumentException("No value registered for key '" + paramName + "'");
        }
        return value;
    }

    @Override
    public int getSqlType(@NonNull String paramName) {
        if (hasValue(paramName)) {
            return Types.TIMESTAMP;
        }
        return SqlTypeValue.TYPE_UNKNOWN;
    }

    @Override
    public String getTypeName(@NonNull String paramName) {
        return null;
    }

    @Override
    public String[] getParameterNames() {
        // Two names per interval, in the order left.0, right.0, left.1 and so on.
        String[] result = new String[intervals.length * 2];
        for (int i = 0; i < intervals.length; i++) {
            int n = i * 2;
            result[n] = PARAM_NAME_LEFT + PARAM_NAME_SEPARATOR + i;
            result[n + 1] = PARAM_NAME_RIGHT + PARAM_NAME_SEPARATOR + i;
        }
        return result;
    }

    @Nullable
    private LocalDateTime getValueOrNull(String paramName) {
        // e.g. excludeIntervalRight.1 yields the right border of the second interval; no dot, a
        // non-digit index, an index past the end or an unknown prefix all give null.
        String[] paramNameSplit = StringUtils.split(paramName, PARAM_NAME_SEPARATOR);
        if (paramNameSplit.length != PARAM_NAME_POSITIONS_COUNT) {
            return null;
        }
        String name = paramNameSplit[PARAM_NAME_POSITION_OF_NAME];
        if (!StringUtils.isNumeric(paramNameSplit[PARAM_NAME_POSITION_OF_INDEX])) {
            return null;
        }
        int index = Integer.parseInt(paramNameSplit[PARAM_NAME_POSITION_OF_INDEX]);
        if (index >= intervals.length) {
            return null;
        }
        CleanupExcludeInterval interval = intervals[index];
        if (PARAM_NAME_LEFT.equals(name)) {
            return interval.getLeftBorder();
        } else if (PARAM_NAME_RIGHT.equals(name)) {
            return interval.getRightBorder();
        }
        return null;
    }

}
