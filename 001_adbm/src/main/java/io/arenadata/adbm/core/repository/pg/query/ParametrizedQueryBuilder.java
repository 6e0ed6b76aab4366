/*
 * Collects SQL text and a positional parameter list side by side, so that the placeholders in each
 * appended fragment line up with the values added in the same call. Every method returns the
 * builder for chaining. Parameters are kept in the order of the calls, so that order decides which
 * value binds to which placeholder. The varargs and appendIfNotNull overloads add a trailing space
 * after the fragment, but the plain, list and filter overloads do not, so callers must supply the
 * spacing for those. build() turns both into a ParametrizedQuery.
 */
package io.arenadata.adbm.core.repository.pg.query;

import io.arenadata.adbm.core.repository.pg.dto.ParametrizedQuery;
import io.arenadata.adbm.core.service.filter.QueryFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class ParametrizedQueryBuilder {
    private final StringBuilder query;
    private final List<Object> params = new ArrayList<>();

    public ParametrizedQueryBuilder(String query) {
        this.query = new StringBuilder(query);
    }

    public ParametrizedQueryBuilder append(String query) {
        this.query.append(query);
        return this;
    }

    /**
     * A trailing space is added, so chained fragments stay separated: append("a = ?",
     * 1).append("AND b = ?", 2) gives "a = ? AND b = ? " with params [1, 2].
     */
    public ParametrizedQueryBuilder append(String query, Object... params) {
        this.query.append(query).append(" ");
        Collections.addAll(this.params, params);
        return this;
    }

    public ParametrizedQueryBuilder append(String query, List<Object> params) {
        this.query.append(query);
        this.params.addAll(params);
        return this;
    }

    public ParametrizedQueryBuilder append(QueryFilter filter) {
        this.query.append(filter.getFilter());
        this.params.addAll(filter.getParams());
        return this;
    }

    public ParametrizedQueryBuilder addParams(Object... params) {
        Collections.addAll(this.params, params);
        return this;
    }

    /**
     * On null neither the fragment nor the parameter is added, so an optional clause drops out
     * without leaving an unbound placeholder.
     */
    public ParametrizedQueryBuilder appendIfNotNull(String queryFragment, Object param) {
        if (param != null) {
            this.query.append(queryFragment).append(" ");
            this.params.add(param);
        }
        return this;
    }

    /**
     * The converter runs only after the null check, so it never receives null; if it returns null,
     * the inner overload drops the fragment as well.
     */
    public <T> ParametrizedQueryBuilder appendIfNotNull(String queryFragment,
                                                        T param,
                                                        Function<T, Object> consumer) {
        if (param != null) {
            return appendIfNotNull(queryFragment, consumer.apply(param));
        }

        return this;
    }

    /**
     * params.toArray() produces a new array, so appends made after build do not change the
     * parameters of the returned query.
     */
    public ParametrizedQuery build() {
        return new ParametrizedQuery(query.toString(), params.toArray());
    }
}
