/*
 * Stores and reads action rows and their progress records in PostgreSQL, mixing Spring
 * named-parameter SQL with jOOQ. Table names and enum casts are resolved once in the constructor
 * from the configured schema, then spliced into each SQL template through ${...} placeholders
 * before it runs. Actions form a tree through parent_id, and several methods walk it with
 * recursive CTEs: down to descendants (tree fetch, full child list, cluster delete) or up to
 * ancestors (root lookup, parent list, progress roll-up). Lookups that find nothing return
 * Optional.empty, an empty list or null, depending on the method, while save and the root lookup
 * let failures surface as exceptions.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.exception.entity.EntityDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.ActionRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.ActionRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;
import io.arenadata.adbm.db.model.tables.Action;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;
import io.arenadata.adbm.db.model.tables.records.ActionRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.tables.ActionProgress.ACTION_PROGRESS;

/**
 * Spring repository bean implementing ActionRepository; all its fields are final and set once in
 * the constructor, and no method changes them afterwards.
 */
@Repository
public class ActionRepositoryImpl implements ActionRepository {
    private static final Logger log = LoggerFactory.getLogger(ActionRepositoryImpl.class);
    /**
     * Runs the templates written with :name parameters; a collection bound to one name, as in the
     * by-ids lookup and updateStatus, is expanded by Spring into a comma-separated list of
     * placeholders.
     */
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * jOOQ context used for the tree fetch, the progress table and the plain-SQL updates whose
     * values are bound through {0}-style placeholders.
     */
    private final DSLContext dsl;
    /**
     * Maps each placeholder key to the text that replaces ${key} in the SQL templates; it is
     * read-only after construction.
     */
    private final Map<String, String> substitutionMap;

    public ActionRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                PgProperties pgProperties,
                                DSLContext dsl) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        this.dsl = dsl;
        // Every table name and enum cast below is built from this one schema, so all queries of
        // this repository target the same schema.
        final String schema = pgProperties.getSchema();
        // Map.of gives an immutable map and would reject duplicate keys. The keys starting with
        // '::' are written right after a bound parameter in the templates, for example ':status
        // ${::action_status}', and are produced by PgUtil.castToPgType rather than pgFullName.
        this.substitutionMap = Map.of(
                "action", PgUtil.pgFullName(schema, "action"),
                "action_progress", PgUtil.pgFullName(schema, "action_progress"),
                "cluster", PgUtil.pgFullName(schema, "cluster"),
                "cluster_group", PgUtil.pgFullName(schema, "cluster_group"),
                "cluster_group_map", PgUtil.pgFullName(schema, "cluster_group_map"),
                "::action_type", PgUtil.castToPgType(schema, "action_type"),
                "::action_status", PgUtil.castToPgType(schema, "action_status"),
                "::action_origin", PgUtil.castToPgType(schema, "action_origin")
        );
    }

    /**
     * Upsert keyed on id: a new id inserts a row, an existing id overwrites every listed column
     * with the entity's values, so save serves both create and update. The entity's type property
     * is written to the name column, status and origin go through the schema's enum casts, and the
     * same entity object is returned unchanged.
     */
    @Override
    public ActionEntity save(ActionEntity action) {
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "insert into ${action} (\n" +
                        "    id,\n" +
                        "    parent_id,\n" +
                        "    route_id,\n" +
                        "    name,\n" +
                        "    status,\n" +
                        "    start_time,\n" +
                        "    update_time,\n" +
                        "    username,\n" +
                        "    cluster_id,\n" +
                        "    last_step,\n" +
                        "    start_options,\n" +
                        "    result,\n" +
                        "    host,\n" +
                        "    level,\n" +
                        "    origin,\n" +
                        "    execution_tree" +
                        "\n)\n" +
                        "values (\n" +
                        "    :id,\n" +
                        "    :parentId,\n" +
                        "    :routeId,\n" +
                        "    :type /* -> name */,\n" +
                        "    :status ${::action_status},\n" +
                        "    :startTime,\n" +
                        "    :updateTime,\n" +
                        "    :username,\n" +
                        "    :clusterId,\n" +
                        "    :lastStep,\n" +
                        "    :startOptions,\n" +
                        "    :result,\n" +
                        "    :host,\n" +
                        "    :level,\n" +
                        "    :origin ${::action_origin},\n" +
                        "    :executionTree\n" +
                        ")\n" +
                        "on conflict (id) do update\n" +
                        "set\n" +
                        "    parent_id = :parentId,\n" +
                        "    route_id = :routeId,\n" +
                        "    name = :type,\n" +
                        "    status = :status ${::action_status},\n" +
                        "    start_time = :startTime,\n" +
                        "    update_time = :updateTime,\n" +
                        "    username = :username,\n" +
                        "    cluster_id = :clusterId,\n" +
                        "    last_step = :lastStep,\n" +
                        "    result = :result,\n" +
                        "    start_options = :startOptions,\n" +
                        "    host = :host,\n" +
                        "    level = :level,\n" +
                        "    origin = :origin ${::action_origin},\n" +
                        "    execution_tree = excluded.execution_tree"
        );

        // Named parameters are read from the entity by BeanPropertySqlParameterSource, so every
        // :name in the template above must match a property of ActionEntity.
        int result = jdbcTemplate.update(query, new BeanPropertySqlParameterSource(action));

        // An affected-row count of zero is reported as EntityDoesNotExistException carrying the
        // entity class name and the id.
        if (result == 0) {
            throw new EntityDoesNotExistException(ActionEntity.class.getName(), action.getId());
        }
        return action;
    }

    /**
     * Looks up one action by primary key and maps it through ActionRowMapper, including the
     * progress column.
     */
    @Override
    public Optional<ActionEntity> get(UUID actionId) {
        try {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    id = :actionId");
            // queryForObject throws EmptyResultDataAccessException when no row matches, which the
            // catch below turns into Optional.empty; ofNullable also covers a mapper that yields
            // null.
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("actionId", actionId), new ActionRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * Returns the action and all of its descendants as one flat collection; an unknown id gives an
     * empty collection, since the recursion has no starting row.
     */
    @Override
    public Collection<ActionEntity> getActionTree(UUID actionId) {
        // the action itself and all its descendants
        final String sql = StringSubstitutorUtil.replace(substitutionMap, "with recursive tree as (\n" +
                "    select *\n" +
                "    from ${action}\n" +
                "    where id = ? ::uuid\n" +
                "    union all\n" +
                "    select a.*\n" +
                "    from ${action} as a\n" +
                "    inner join tree as t on t.id = a.parent_id\n" +
                ")\n" +
                "select *\n" +
                "from tree\n" +
                "order by level, start_time, update_time\n");
        // The recursive SQL is wrapped as a derived table named t, and the actionId is bound to
        // its single '?'. Selecting ACTION's fields under alias t lets fetchInto build
        // ActionRecord objects, which mapToActionEntity converts. The rows keep the SQL order:
        // level first, then start_time, then update_time.
        return dsl.select(Action.ACTION.as("t").fields())
                .from(DSL.sql("(" + sql + ") as t", actionId))
                .fetchInto(Action.ACTION)
                .map(ActionRepositoryImpl::mapToActionEntity);
    }

    /**
     * Fetches every action whose id is in the given collection, in database order; ids with no row
     * are skipped.
     */
    @Override
    public Collection<ActionEntity> get(final Collection<UUID> ids) {
        // An empty collection returns at once, because expanding it would produce 'in ()', which
        // PostgreSQL rejects as a syntax error.
        if (ids.isEmpty()) {
            return List.of();
        }
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "select\n" +
                        "    id, parent_id, route_id, name, status, start_time,\n" +
                        "    update_time, username, cluster_id, last_step, start_options, result,\n" +
                        "    host, level, origin, progress, execution_tree\n" +
                        "from\n" +
                        "    ${action}\n" +
                        "where\n" +
                        "    id in (:ids)");
        return jdbcTemplate.query(query, Map.of("ids", ids), new ActionRowMapper());
    }

    /**
     * Runs the filtered, paginated action search built by getRootActionsQuery.
     */
    @Override
    public List<ActionEntity> getActions(ActionsCriteriaDto criteriaDto) {
        // Built before the query text because the same object both writes the period condition
        // into the SQL and supplies its parameter values.
        final PeriodCriteriaSqlParameterSource periodCriteriaParameters = new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
        try {
            String actionsQuery = getRootActionsQuery(criteriaDto, periodCriteriaParameters);
            // Parameters come from two sources: the criteria bean for :username, :clusterId,
            // :status and the other filter names, and the period source for the names its
            // condition uses.
            return jdbcTemplate.query(actionsQuery, new CombinedSqlParameterSource(
                    new BeanPropertySqlParameterSource(criteriaDto),
                    periodCriteriaParameters
            ), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns only the direct children of the action, ordered by start_time, with no recursion
     * into grandchildren.
     */
    @Override
    public List<ActionEntity> getChildActions(UUID actionId) {
        try {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    parent_id = :actionId\n" +
                            "order by\n" +
                            "    start_time");
            return jdbcTemplate.query(query, Map.of("actionId", actionId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Finds the most recent START_PHYSICAL_BACKUP action of a cluster: rows are sorted by
     * start_time descending and limit 1 keeps the newest.
     */
    @Override
    public Optional<ActionEntity> getLatestStartBackupAction(int clusterId) {
        try {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    cluster_id = :clusterId\n" +
                            "    and name = :START_PHYSICAL_BACKUP\n" +
                            "order by\n" +
                            "    start_time desc\n" +
                            "limit 1");
            // The action type is bound as its enum constant name, so the name column must hold
            // exactly that text for a row to match.
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                    query,
                    Map.of("clusterId", clusterId,
                            "START_PHYSICAL_BACKUP", ActionType.START_PHYSICAL_BACKUP.name()),
                    new ActionRowMapper()
            ));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * Walks up the parent_id links from the given action and returns the id of the ancestor whose
     * parent_id is null. Example: with chain A <- B <- C, childId C collects rows C, B, A, and A
     * is returned. A childId with no parent returns itself.
     */
    @Override
    public UUID getRootIdByChildId(UUID childId) {
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "with recursive action_chain(id, parent_id, name) as (\n" +
                        "    select\n" +
                        "        id, parent_id, name\n" +
                        "    from\n" +
                        "        ${action}\n" +
                        "    where\n" +
                        "        id = :childId ::uuid\n" +
                        "    union all\n" +
                        "    select\n" +
                        "        o.id, o.parent_id, o.name\n" +
                        "    from\n" +
                        "        ${action} as o\n" +
                        "    inner join\n" +
                        "        action_chain n on n.parent_id = o.id\n" +
                        ")\n" +
                        "select\n" +
                        "    id\n" +
                        "from\n" +
                        "    action_chain\n" +
                        "where\n" +
                        "    parent_id is null\n" +
                        "limit 1");
        // No catch here: if the id does not exist, or the chain never reaches a row with a null
        // parent_id, queryForObject throws EmptyResultDataAccessException to the caller.
        return jdbcTemplate.queryForObject(query, Map.of("childId", childId), (rs, rowNum) -> UUID.fromString(rs.getString(1)));
    }

    /**
     * Returns the action itself plus all descendants at any depth, in no defined order.
     */
    @Override
    public List<ActionEntity> getAllChildActions(UUID actionId) {
        try {
            // The CTE keeps only id, parent_id and name while recursing down through parent_id.
            // The final join back to the action table fetches the full columns that
            // ActionRowMapper needs.
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "with recursive action_chain(id, parent_id, name) as (\n" +
                            "    select\n" +
                            "        id, parent_id, name\n" +
                            "    from\n" +
                            "        ${action}\n" +
                            "    where\n" +
                            "        id = :actionId ::uuid\n" +
                            "    union all\n" +
                            "    select\n" +
                            "        o.id, o.parent_id, o.name\n" +
                            "    from\n" +
                            "        ${action} as o\n" +
                            "    inner join\n" +
                            "        action_chain as n on n.id = o.parent_id\n" +
                            ")\n" +
                            "select\n" +
                            "    a.id, a.parent_id, a.route_id, a.name, a.status, a.start_time,\n" +
                            "    a.update_time, a.username, a.cluster_id, a.last_step, a.start_options, a.result,\n" +
                            "    a.host, a.level, a.origin, a.progress, a.execution_tree\n" +
                            "from\n" +
                            "    ${action} as a\n" +
                            "inner join\n" +
                            "    action_chain as ac on a.id = ac.id");
            return jdbcTemplate.query(query, Map.of("actionId", actionId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the action and every ancestor up to the root, sorted by level descending. Example:
     * if C, B and A have levels 2, 1 and 0, the list is C, B, A.
     */
    @Override
    public List<ActionEntity> getAllParentActions(UUID actionId) {
        try {
            // Unlike the root and child walks, this CTE carries every mapped column, so the final
            // 'select *' can feed ActionRowMapper directly without a join back to the table.
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "with recursive action_chain(id, parent_id, name, level,\n" +
                            "    route_id, status, start_time, update_time, username, cluster_id, last_step,\n" +
                            "    start_options, result, host, origin, progress, execution_tree\n" +
                            ") as (\n" +
                            "    select\n" +
                            "        id, parent_id, name, level,\n" +
                            "        route_id, status, start_time, update_time, username, cluster_id, last_step,\n" +
                            "        start_options, result, host, origin, progress, execution_tree\n" +
                            "    from\n" +
                            "        ${action}\n" +
                            "    where\n" +
                            "        id = :actionId ::uuid\n" +
                            "    union all\n" +
                            "    select\n" +
                            "        o.id, o.parent_id, o.name, o.level,\n" +
                            "        o.route_id, o.status, o.start_time, o.update_time, o.username, o.cluster_id, o.last_step,\n" +
                            "        o.start_options, o.result, o.host, o.origin, o.progress, o.execution_tree\n" +
                            "    from\n" +
                            "        ${action} as o\n" +
                            "    inner join\n" +
                            "        action_chain as n on n.parent_id = o.id\n" +
                            ")\n" +
                            "select\n" +
                            "    *\n" +
                            "from\n" +
                            "    action_chain as ac\n" +
                            "order by\n" +
                            "    level desc");
            return jdbcTemplate.query(query, Map.of("actionId", actionId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Sets one status on all listed actions and stamps them with a single shared update_time; ids
     * with no row are ignored.
     */
    @Override
    public void updateStatus(final Collection<UUID> ids, final ActionStatus status) {
        // An empty collection is skipped entirely, because 'in ()' would be invalid SQL.
        if (!ids.isEmpty()) {
            // Read from AppConfiguration.SYSTEM_CLOCK rather than the database clock, so every row
            // in the batch gets the same instant that the application sees.
            Timestamp updateTime = Timestamp.from(AppConfiguration.SYSTEM_CLOCK.instant());
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "update ${action} SET status = :status ${::action_status}, update_time = :updateTime where id in (:ids)");
            // status.getValue() is bound as text and converted by the ${::action_status} cast that
            // follows :status in the SQL.
            jdbcTemplate.update(query, Map.of("status", status.getValue(), "updateTime", updateTime, "ids", ids));
        }
    }

    /**
     * Overwrites the progress of a single action with the given value, whether it is higher or
     * lower; unlike saveActionProgress, it does not touch ancestors.
     */
    @Override
    public void updateProgress(UUID actionId, BigDecimal progress) {
        // Only ${action} is substituted here. {0} and {1} are jOOQ plain-SQL placeholders, filled
        // in order by the DSL.val arguments. An unknown id updates no row and raises no error.
        dsl.execute(StringSubstitutorUtil.replace(substitutionMap,
                        "update\n" +
                                "    ${action} a\n" +
                                "set\n" +
                                "    progress = {0}\n" +
                                "where\n" +
                                "    a.id = {1}\n" +
                                ";\n"),
                DSL.val(progress), DSL.val(actionId)
        );
    }

    /**
     * Deletes every action of the cluster together with all of their descendants, even descendants
     * whose own cluster_id differs. Example: a cluster action R with child S and grandchild T
     * removes R, S and T.
     */
    @Override
    public void deleteByClusterId(int clusterId) {
        // The recursive tree collects the cluster's actions and then children of rows already
        // found. DELETE ... USING joins the table to that id set, so the whole set is removed in
        // one statement.
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "with recursive tree as (\n" +
                        "     select id, parent_id\n" +
                        "     from ${action}\n" +
                        "     where cluster_id = :clusterId\n" +
                        "     union all\n" +
                        "     select a.id, a.parent_id\n" +
                        "     from ${action} as a\n" +
                        "     inner join tree as t on t.id = a.parent_id)\n" +
                        "delete\n" +
                        "from ${action} a\n" +
                        "     using (select id\n" +
                        "            from tree\n" +
                        "            ) tt\n" +
                        "where tt.id = a.id");
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
    }

    /**
     * Assembles the search SQL. The join and each filter are added only when the matching
     * criterion is non-null, or for onlyRootActions when it is true. The period condition and the
     * pagination clause are then appended.
     */
    private String getRootActionsQuery(ActionsCriteriaDto criteriaDto,
                                       PeriodCriteriaSqlParameterSource periodCriteriaParameters) {
        // With a cluster group id, only actions of clusters mapped to that group are kept, and
        // only those that started no earlier than the group's create_time.
        final String clusterGroupJoin = criteriaDto.getClusterGroupId() != null ?
                "inner join\n" +
                        "    ${cluster_group_map} as cgm on cgm.cluster_id = a.cluster_id and cgm.cluster_group_id = :clusterGroupId\n" +
                        "inner join\n" +
                        "    ${cluster_group} as cg on cg.id = :clusterGroupId and cg.create_time <= a.start_time\n" :
                "";
        // The fixed 'where 1=1' lets every optional filter start with 'and ', whichever ones are
        // present. Each filter ends with a space so that the next one joins correctly.
        return StringSubstitutorUtil.replace(substitutionMap,
                "select\n" +
                        "   a.id,\n" +
                        "   a.parent_id,\n" +
                        "   a.route_id,\n" +
                        "   a.name,\n" +
                        "   a.status,\n" +
                        "   a.start_time,\n" +
                        "   a.update_time,\n" +
                        "   a.username,\n" +
                        "   a.cluster_id,\n" +
                        "   a.last_step,\n" +
                        "   a.start_options,\n" +
                        "   a.result,\n" +
                        "   a.host,\n" +
                        "   a.level,\n" +
                        "   a.origin,\n" +
                        "   a.progress,\n" +
                        "   a.execution_tree\n" +
                        "from\n" +
                        "    ${action} as a\n" +
                        "inner join\n" +
                        "    ${cluster} as c on c.id = a.cluster_id\n" +
                        clusterGroupJoin +
                        "where\n" +
                        "    1=1\n" +
                        (criteriaDto.isOnlyRootActions() ? "and a.parent_id is null " : "") +
                        (criteriaDto.getUsername() != null ? "and username = :username " : "") +
                        (criteriaDto.getClusterId() != null ? "and c.id = :clusterId " : "") +
                        (criteriaDto.getClusterName() != null ? "and c.name = :clusterName " : "") +
                        (criteriaDto.getStatus() != null ? "and a.status = :status ${::action_status} " : "") +
                        (criteriaDto.getActionName() != null ? "and a.name = :actionName " : "") +
                        (criteriaDto.getStartOptions() != null ? "and a.start_options = :startOptions " : "") +
                        (criteriaDto.getOrigin() != null ? "and a.origin = :origin ${::action_origin} " : "")
        )
                //add period query or empty string
                + periodCriteriaParameters.queryCondition("a.start_time")
                + PgUtil.createPagination(criteriaDto.getPaginationCriteria());
    }

    /**
     * Returns every action carrying the given route id, oldest start_time first, or an empty list
     * when none exist.
     */
    @Override
    public Collection<ActionEntity> getActions(UUID routeId) {
        try {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    route_id = :routeId\n" +
                            "order by\n" +
                            "    start_time");
            return jdbcTemplate.query(query, Map.of("routeId", routeId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the route's action with the latest start_time, or null rather than an Optional when
     * the route has no actions.
     */
    @Override
    public ActionEntity getLastRouteAction(UUID routeId) {
        try {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "select\n" +
                            "    id, parent_id, route_id, name, status, start_time, update_time,\n" +
                            "    username, cluster_id, last_step, start_options, result, host, level, origin, progress,\n" +
                            "    execution_tree\n" +
                            "from\n" +
                            "    ${action}\n" +
                            "where\n" +
                            "    route_id = :routeId\n" +
                            "order by\n" +
                            "    start_time desc\n" +
                            "limit 1");
            // queryForObject throws EmptyResultDataAccessException on zero rows; the catch below
            // converts that to the null result.
            return jdbcTemplate.queryForObject(query, Map.of("routeId", routeId), new ActionRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    /**
     * Reads all progress records of one action through jOOQ, with no ordering; an unknown id gives
     * an empty list.
     */
    @Override
    public List<ActionProgressRecord> getActionProgress(UUID actionId) {
        return dsl.select(ACTION_PROGRESS.asterisk())
                .from(ACTION_PROGRESS)
                .where(ACTION_PROGRESS.ACTION_ID.equal(actionId))
                .fetchInto(ACTION_PROGRESS);
    }

    /**
     * Runs two statements in order. First, the action and each ancestor get the new progress, but
     * only where their stored progress is null or lower, so progress never moves backwards.
     * Second, the records are upserted on the primary key, keeping the larger COMPLETE and the
     * larger TOTAL and always taking the new UPDATE_TIME. For example, stored 5/10 plus incoming
     * 3/12 becomes 5/12. The ACTION_ID of each inserted or updated row is returned.
     */
    @Override
    public List<UUID> saveActionProgress(UUID actionId, List<ActionProgressRecord> progressList, BigDecimal progress) {
        //update progress for the parent actions
        dsl.execute(StringSubstitutorUtil.replace(substitutionMap,
                        "with recursive action_chain(id, parent_id, name)\n" +
                                "    as (select\n" +
                                "            a.id,\n" +
                                "            a.parent_id,\n" +
                                "            a.name\n" +
                                "        from\n" +
                                "            ${action} a\n" +
                                "        where\n" +
                                "            id = {0} ::uuid\n" +
                                "    union all\n" +
                                "        select\n" +
                                "            a.id,\n" +
                                "            a.parent_id,\n" +
                                "            a.name\n" +
                                "        from\n" +
                                "            ${action} as a\n" +
                                "        inner join\n" +
                                "            action_chain ac on ac.parent_id = a.id)\n" +
                                "update\n" +
                                "    ${action} a\n" +
                                "set\n" +
                                "    progress = {1}\n" +
                                "from\n" +
                                "    action_chain ac\n" +
                                "where\n" +
                                "    a.id = ac.id and (a.progress is null or a.progress < {2})\n" +
                                ";\n"),
                DSL.val(actionId), DSL.val(progress), DSL.val(progress)
        );
        //insert all progress records except the row with lesser complete
        return dsl.insertInto(ACTION_PROGRESS)
                .set(progressList)
                .onConflictOnConstraint(ACTION_PROGRESS.getPrimaryKey()).doUpdate()
                .set(ACTION_PROGRESS.COMPLETE, DSL.if_(
                        ACTION_PROGRESS.COMPLETE.gt(DSL.excluded(ACTION_PROGRESS.COMPLETE)),
                        ACTION_PROGRESS.field(ACTION_PROGRESS.COMPLETE),
                        DSL.excluded(ACTION_PROGRESS.COMPLETE)))
                .set(ACTION_PROGRESS.TOTAL,
                        DSL.if_(DSL.excluded(ACTION_PROGRESS.TOTAL).gt(ACTION_PROGRESS.TOTAL),
                                DSL.excluded(ACTION_PROGRESS.TOTAL),
                                ACTION_PROGRESS.field(ACTION_PROGRESS.TOTAL)))
                .set(ACTION_PROGRESS.UPDATE_TIME, DSL.excluded(ACTION_PROGRESS.UPDATE_TIME))
                .returning(ACTION_PROGRESS.ACTION_ID).fetch().getValues(ACTION_PROGRESS.ACTION_ID);
    }

    /**
     * Converts a jOOQ ActionRecord into the entity; note that level is passed fourth, after
     * routeId, not in column order. ActionType.valueOf throws IllegalArgumentException for a name
     * that is not an enum constant. Status and origin must be non-null, because getLiteral is
     * called on them before they are mapped to the domain enums.
     */
    private static ActionEntity mapToActionEntity(ActionRecord r) {
        return new ActionEntity(
                r.getId(),
                r.getParentId(),
                r.getRouteId(),
                r.getLevel(),
                ActionType.valueOf(r.getName()),
                ActionStatus.fromValue(r.getStatus().getLiteral()),
                r.getStartTime(),
                r.getUpdateTime(),
                r.getUsername(),
                r.getClusterId(),
                r.getLastStep(),
                r.getStartOptions(),
                r.getResult(),
                r.getHost(),
                ActionOrigin.fromValue(r.getOrigin().getLiteral()),
                r.getProgress(),
                r.getExecutionTree());
    }

}
