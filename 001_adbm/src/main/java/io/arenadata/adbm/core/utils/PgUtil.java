/*
 * Static helpers for building PostgreSQL query text and reading JDBC and jOOQ results. validate
 * checks a parameter-to-column map's keys against a DTO class. Sort and paging criteria become an
 * ORDER BY / LIMIT / OFFSET suffix with quoted identifiers, and LIKE patterns are escaped. Other
 * helpers bind nullable integers, read a single scalar, index result columns by table and column,
 * and move rows between jOOQ records and JSON.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.vertx.core.json.JsonObject;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;
import org.jooq.JSON;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.util.CollectionUtils;

public final class PgUtil {

    public static final Map<String, String> DEFAULT_PARAM_TO_PG_NAMES_MAP = Map.of("id", "id");

    public static final Map<String, String> BACKUP_PARAM_TO_PG_NAMES_MAP = Map.of(
        "guid", "guid",
        "clusterName", "cluster_name",
        "type", "backup_type",
        "status", "status",
        "startTime", "start_time",
        "updateTime", "update_time",
        "backupName", "name");

    public static final Map<String, String> JOB_HISTORY_PARAM_TO_PG_NAMES_MAP = Map.of(
            "jobName", "job_name",
            "schedulerName", "sched_name",
            "hostId", "host_id",
            "status", "status",
            "startDate", "start_date",
            "endDate", "end_date");

    /**
     * Most values are qualified with the alias r, so they resolve only in a query that gives a
     * table that alias; cluster_name is left unqualified.
     */
    public static final Map<String, String> RESTORES_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "r.id",
            "clusterName", "cluster_name",
            "startTime", "r.start_time",
            "updateTime", "r.update_time",
            "name", "r.name",
            "status", "r.status",
            "type", "r.type",
            "targetType", "r.target_type");

    public static final Map<String, String> COPY_CONFIG_PARAM_TO_PG_NAMES_MAP = Map.of(
            "sourceClusterName", "source_cluster_name",
            "targetClusterName", "target_cluster_name",
            "username", "username",
            "id", "cc.id");

    public static final Map<String, String> STREAM_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "id",
            "sourceClusterName", "source_cluster_name",
            "targetClusterName", "target_cluster_name",
            "username", "username",
            "streamStatus", "stream_status");

    private PgUtil() {
        // Throwing here also blocks instantiation through reflection, not only through ordinary
        // calls.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Builds a cast suffix with names inserted unquoted, e.g. ("s", "t") gives "::s.t".
     */
    public static String castToPgType(String schema, String type) {
        return "::" + schema + "." + type;
    }

    public static String pgFullName(String schema, String name) {
        return schema + "." + name;
    }

    /**
     * Reads the value as milliseconds since the epoch and renders it as UTC wall-clock time, e.g.
     * 86400000 becomes midnight one day after the epoch; the result carries no zone.
     */
    public static LocalDateTime castToPgTimestamp(long timestamp) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.of("UTC"));
    }

    /**
     * Only fields declared directly on clazz count, not inherited ones, and map values are
     * ignored. All bad keys are gathered before throwing, e.g. key foo against fields id and name
     * reports invalid [foo], expected [id, name].
     */
    public static void validate(Class<?> clazz, Map<String, String> paramMap) {
        List<String> actionDtoFieldNames = Stream.of(clazz.getDeclaredFields())
            .map(Field::getName)
            .collect(Collectors.toList());

        List<String> invalidColumns = new ArrayList<>();
        paramMap.forEach((key, value) -> {
            if (!actionDtoFieldNames.contains(key)) {
                invalidColumns.add(key);
            }
        });

        if (!invalidColumns.isEmpty()) {
            throw new IllegalStateException(String.format("Parameters map has invalid keys:\n" +
                    " invalid param values: %s; expected values: %s",
                invalidColumns, actionDtoFieldNames));
        }
    }

    /**
     * A null criteria gives an empty string. Example: sort by name ascending and status
     * descending, limit 10, offset 20 gives ORDER BY "name" ASC NULLS LAST,"status" DESC NULLS
     * LAST LIMIT 10 OFFSET 20; without sort fields the text starts with a space, as in " LIMIT
     * 10".
     */
    public static String createPagination(PaginationSortingCriteriaDto criteriaDto) {
        if (criteriaDto != null) {
            StringBuilder query = new StringBuilder();
            if (!CollectionUtils.isEmpty(criteriaDto.getSortFields())) {
                query.append("ORDER BY ");
                criteriaDto.getSortFields().forEach(sortField ->
                    query.append(quoteIdentifier(sortField.getSortField())).append(" ")
                        .append(sortField.isAsc() ? "ASC" : "DESC")
                        .append(" NULLS LAST,"));
                // Drops the comma left after the last sort field.
                query.setLength(query.length() - 1);
            }
            if (criteriaDto.getLimit() != null) {
                query.append(" LIMIT ").append(criteriaDto.getLimit());
            }
            if (criteriaDto.getOffset() != null) {
                query.append(" OFFSET ").append(criteriaDto.getOffset());
            }
            return query.toString();
        }
        return "";
    }

    /**
     * Quotes each dot-separated part and doubles embedded quotes, so r.start_time becomes
     * "r"."start_time" and a"b becomes "a""b"; the -1 limit keeps empty parts, so a trailing dot
     * yields an empty quoted part.
     */
    private static String quoteIdentifier(String identifier) {
        return Stream.of(identifier.split("\\.", -1))
            .map(part -> "\"" + part.replace("\"", "\"\"") + "\"")
            .collect(Collectors.joining("."));
    }

    /**
     * Binds SQL NULL typed as INTEGER instead of unboxing null, which would throw
     * NullPointerException.
     */
    public static void setInt(PreparedStatement ps, int index, Integer value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.INTEGER);
        } else {
            ps.setInt(index, value);
        }
    }

    /**
     * Reads column 1 of the first row only; no rows gives null, while SQL NULL in that row gives 0
     * because of ResultSet.getInt.
     */
    public static ResultSetExtractor<Integer> getIntegerResultExtractor() {
        return rs -> {
            if (rs.next()) {
                return rs.getInt(1);
            }
            return null;
        };
    }

    /**
     * Same contract as the integer extractor, except that SQL NULL in the first row reads as
     * false.
     */
    public static ResultSetExtractor<Boolean> getBooleanResultExtractor() {
        return rs -> {
            if (rs.next()) {
                return rs.getBoolean(1);
            }
            return null;
        };
    }

    /**
     * Escapes % and _ with backslash, PostgreSQL's default LIKE escape, so they match literally
     * inside a contains match, e.g. 50%_off becomes %50\%\_off%.
     */
    public static String pgLikeParam(String value) {
        if (value == null) {
            return "";
        }

        String param = value
                .replace("%", "\\%")
                .replace("_", "\\_");
        return "%" + param + "%";
    }

    /**
     * Result maps table name to column name to 1-based column index, e.g. {backup: {id: 1, name:
     * 2}, restore: {id: 3}}. Columns with a null table name are dropped, and two same-named
     * columns from one table make Collectors.toMap throw IllegalStateException.
     */
    public static Map<String, Map<String, Integer>> getResultSetFieldsByTable(ResultSet rs) throws SQLException {
        int columnCount = rs.getMetaData().getColumnCount();
        return IntStream.range(1, columnCount + 1)
            .mapToObj(col -> {
                try {
                    return Pair.of(col, Pair.of(
                        rs.getMetaData().getTableName(col),
                        rs.getMetaData().getColumnName(col)
                    ));
                } catch (SQLException ex) {
                    // SQLException is checked and cannot leave the lambda, so it is wrapped.
                    throw new RuntimeException(ex);
                }
            })
            .filter(pair -> pair.getValue().getKey() != null)
            .collect(Collectors.groupingBy(
                val -> val.getValue().getKey(),
                Collectors.toMap(val -> val.getValue().getValue(), Pair::getKey)
            ));
    }

    /**
     * Returns a single field with row to json function as value
     * with casting it to {@link SQLDataType#JSON}
     * @param t table
     * @return record field
     */
    public static org.jooq.Field<JSON> rowToJson(Table<?> t) {
        // The table name is double-quoted, so PostgreSQL matches it case-sensitively.
        return DSL.field("row_to_json(\"" + t.getName() + "\")", SQLDataType.JSON);
    }

    /**
     * SQL NULL gives null; otherwise the text is parsed as a Vert.x JsonObject, so it must be a
     * JSON object rather than an array, and mapped onto targetClass.
     */
    public static <T> T fetchJson(org.jooq.Record record, String columnLabel, Class<T> targetClass) {
        JSON json = record.get(columnLabel, JSON.class);
        if (json == null) {
            return null;
        }
        return new JsonObject(json.data()).mapTo(targetClass);
    }

    /**
     * Create new field with field name without qualified table name
     * @param field field
     * @return field
     */
    public static <T> org.jooq.Field<T> toUnqualifiedField(org.jooq.Field<T> field) {
        // Only the column name and type are kept, so the new field renders without any table
        // prefix.
        return DSL.field(field.getUnqualifiedName(), field.getType());
    }

}
