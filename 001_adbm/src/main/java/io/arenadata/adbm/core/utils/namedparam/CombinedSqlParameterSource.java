/*
 * Presents several parameter sources as one, consulting them in constructor order. The first
 * delegate that has a value supplies it, and type information comes from the first delegate that
 * reports any.
 */
package io.arenadata.adbm.core.utils.namedparam;

import java.util.Arrays;
import java.util.HashSet;

import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public class CombinedSqlParameterSource implements SqlParameterSource {

    private final SqlParameterSource[] delegates;

    public CombinedSqlParameterSource(SqlParameterSource... sources) {
        this.delegates = sources;
    }

    @Override
    public boolean hasValue(@NonNull String paramName) {
        for (SqlParameterSource source : delegates) {
            if (source.hasValue(paramName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Nullable
    public Object getValue(@NonNull String paramName) throws IllegalArgumentException {
        // Only hasValue picks the delegate: once one reports the name, its value is returned even
        // if null.
        for (SqlParameterSource source : delegates) {
            if (source.hasValue(paramName)) {
                return source.getValue(paramName);
            }
        }
        throw new IllegalArgumentException("No value registered for key '" + paramName + "'");
    }

    @Override
    public int getSqlType(@NonNull String paramName) {
        // Types are searched without checking hasValue, so a name's SQL type can come from a
        // different delegate than its value.
        for (SqlParameterSource source : delegates) {
            int sqlType = source.getSqlType(paramName);
            if (sqlType != SqlTypeValue.TYPE_UNKNOWN) {
                return sqlType;
            }
        }
        return TYPE_UNKNOWN;
    }

    @Override
    public String getTypeName(@NonNull String paramName) {
        for (SqlParameterSource source : delegates) {
            String typeName = source.getTypeName(paramName);
            if (typeName != null) {
                return typeName;
            }
        }
        return null;
    }

    @Override
    public String[] getParameterNames() {
        // Names from all delegates go into a set, so duplicates collapse and order is lost. Null
        // is returned when no delegate lists any name.
        HashSet<String> result = new HashSet<>();
        for (SqlParameterSource source : delegates) {
            String[] parameterNames = source.getParameterNames();
            if (parameterNames != null) {
                result.addAll(Arrays.asList(parameterNames));
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        return result.toArray(new String[0]);
    }

}
