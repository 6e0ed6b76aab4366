/*
 * Turns the paging and sorting query parameters of a Vert.x request into a
 * PaginationSortingCriteriaDto. Offset and limit default to 0 and 10. In the class-based path,
 * sort columns arrive as API field names and are translated to column names through a per-DTO map
 * chosen by class, with a per-class default field when none is given. Each sortColumn is paired by
 * position with a sortDirection, and a column with no matching direction sorts descending. The
 * field-name maps are checked once, in the constructor.
 */
package io.arenadata.adbm.core.api.common.factory.impl;

import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.model.pagination.SortDirection;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.ClusterActionDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupDto;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.ui.model.JobHistoryDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.vertx.ext.web.RoutingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class PaginationSortingCriteriaFactoryImpl implements PaginationSortingCriteriaFactory {

    private static final String DEFAULT_SORT_FIELD_START_TIME = "startTime";
    private static final SortDirection ASC_SORT_DIRECTION = SortDirection.ASC;

    /**
     * Keyed by DTO class; each value maps the field names clients may send in sortColumn to the
     * column names used in queries. A class absent here cannot be sorted through the class-based
     * create.
     */
    private final Map<Class<?>, Map<String, String>> objectMap =
             Map.of(BackupRowDto.class, PgUtil.BACKUP_PARAM_TO_PG_NAMES_MAP,
                    JobHistoryDto.class, PgUtil.JOB_HISTORY_PARAM_TO_PG_NAMES_MAP,
                    RestoreDto.class, PgUtil.RESTORES_PARAM_TO_PG_NAMES_MAP,
                    CopyConfigurationDto.class, PgUtil.COPY_CONFIG_PARAM_TO_PG_NAMES_MAP,
                    StreamDto.class, PgUtil.STREAM_PARAM_TO_PG_NAMES_MAP,
                    ClusterActionDto.class, PgUtil.DEFAULT_PARAM_TO_PG_NAMES_MAP,
                    ClusterGroupDto.class, PgUtil.DEFAULT_PARAM_TO_PG_NAMES_MAP);

    /**
     * Holds API field names, not column names: getSortColumns passes the chosen default through
     * the class's objectMap entry before using it.
     */
    private final Map<Class<?>, String> defaultSortFieldMap =
            Map.of(ActionDto.class, DEFAULT_SORT_FIELD_START_TIME,
                   BackupRowDto.class, DEFAULT_SORT_FIELD_START_TIME,
                   JobHistoryDto.class, "startDate",
                   RestoreDto.class, DEFAULT_SORT_FIELD_START_TIME,
                   CopyConfigurationDto.class, "sourceClusterName",
                   StreamDto.class, "id",
                   ClusterActionDto.class, "id",
                   ClusterGroupDto.class, "id");

    public PaginationSortingCriteriaFactoryImpl() {
        // Runs PgUtil.validate on every class and mapping pair when the bean is built, so any
        // exception it throws stops construction rather than surfacing on a request.
        objectMap.forEach(PgUtil::validate);
    }

    @Override
    public PaginationSortingCriteriaDto create(RoutingContext context, Class<?> clazz) {
        return new PaginationSortingCriteriaDto(getOffset(context), getLimit(context), getSortColumns(context, clazz));
    }

    @Override
    public PaginationSortingCriteriaDto create(RoutingContext context, String sortColumn) {
        // Here the caller supplies one ready column, which is used as given without any objectMap
        // lookup; only the first sortDirection value is read.
        return new PaginationSortingCriteriaDto(getOffset(context), getLimit(context), sortColumn, getSortDirection(context));
    }

    private Long getLimit(RoutingContext context) {
        // parseLong throws NumberFormatException for non-numeric input; the parsed value is not
        // range-checked here.
        return Optional.ofNullable(context.queryParams().get("limit"))
                .map(Long::parseLong)
                .orElse(10L);
    }

    private Long getOffset(RoutingContext context) {
        return Optional.ofNullable(context.queryParams().get("offset"))
                .map(Long::parseLong)
                .orElse(0L);
    }

    private List<PaginationSortingCriteriaDto.SortField> getSortColumns(RoutingContext context, Class<?> clazz) {
        // Fails with IllegalArgumentException for an unmapped class before any query parameter is
        // read.
        Map<String, String> sortFieldMap = Optional.ofNullable(objectMap.get(clazz))
                .orElseThrow(() -> new IllegalArgumentException(
                        String.format("Dto class %s does not support", clazz.getName())));
        List<String> sortColumns = context.queryParams().getAll("sortColumn").stream()
                .map(sortParam -> {
                    var sortField = sortFieldMap.get(sortParam);
                    if (sortField == null) {
                        // An unknown field name fails the whole request, and the exception carries
                        // the accepted names for that class.
                        throw new InvalidFilterParameterException(sortParam, objectMap.get(clazz).keySet());
                    }
                    return sortField;
                })
                .collect(Collectors.toList());
        if (sortColumns.isEmpty()) {
            // Reached only when no sortColumn was sent. The default API name is mapped to its
            // column; for example, JobHistoryDto's "startDate" goes through the job-history map.
            sortColumns.add(sortFieldMap.get(defaultSortFieldMap.get(clazz)));
        }
        var sortDirections = context.queryParams().getAll("sortDirection");
        if (sortDirections.isEmpty()) {
            sortDirections = List.of("desc");
        }
        List<PaginationSortingCriteriaDto.SortField> result = new ArrayList<>();
        for (int i = 0; i < sortColumns.size(); i++) {
            // Directions pair with columns by index; extra directions are ignored and missing ones
            // mean descending. For sortColumn=a&sortColumn=b&sortDirection=asc, a sorts ascending
            // and b descending. SortDirection.valueOf throws IllegalArgumentException when the
            // upper-cased value names no constant, e.g. "up".
            var asc = i < sortDirections.size() &&
                    SortDirection.valueOf(sortDirections.get(i).toUpperCase()).equals(ASC_SORT_DIRECTION);
            result.add(new PaginationSortingCriteriaDto.SortField(sortColumns.get(i), asc));
        }
        return result;
    }

    private String getSortColumn(String sortParam, Class<?> clazz) {
        return Optional.ofNullable(Optional.ofNullable(objectMap.get(clazz))
                .orElseThrow(() -> new IllegalArgumentException(
                        String.format("Dto class %s does not support", clazz.getName())))
                .get(sortParam))
                .orElseThrow(() -> new InvalidFilterParameterException(sortParam, objectMap.get(clazz).keySet()));
    }

    private boolean getSortDirection(RoutingContext context) {
        // An absent parameter means descending (false). A present one is upper-cased and compared
        // with ASC, so "asc" or "Asc" gives true and any other valid constant gives false.
        return Optional.ofNullable(context.queryParams().get("sortDirection"))
                .map(direction -> ASC_SORT_DIRECTION == SortDirection.valueOf(direction.toUpperCase()))
                .orElse(false);
    }
}
