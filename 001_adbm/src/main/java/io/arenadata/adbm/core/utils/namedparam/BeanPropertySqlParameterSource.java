/*
 * Spring bean-property parameter source that sends enum properties to JDBC as text. Values
 * implementing EnumWithValue yield getValue(), other enums yield toString(), and both report
 * VARCHAR when Spring infers no type. fromBeanAndMap layers an explicit map over the bean.
 */
package io.arenadata.adbm.core.utils.namedparam;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.sql.Types;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public class BeanPropertySqlParameterSource extends org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource {

    /**
     * Second wrapper on the same bean, used only to look up declared property types in getSqlType.
     */
    private final BeanWrapper localBeanWrapper;

    public BeanPropertySqlParameterSource(Object object) {
        super(object);
        localBeanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(object);
    }

    public static SqlParameterSource fromBeanAndMap(Object object, Map<String, ?> values) {
        // The map source goes first, so a name present in both resolves to the map's value.
        return new CombinedSqlParameterSource(new MapSqlParameterSource(values), new BeanPropertySqlParameterSource(object));
    }

    @Override
    @Nullable
    public Object getValue(@NonNull String paramName) throws IllegalArgumentException {
        Object value = super.getValue(paramName);
        // EnumWithValue is tested before Enum, so an enum implementing it is sent as its value
        // rather than its name.
        if (value instanceof EnumWithValue) {
            return ((EnumWithValue) value).getValue();
        } else if (value instanceof Enum) {
            return value.toString();
        }
        return value;
    }

    @Override
    public int getSqlType(@NonNull String paramName) {
        int sqlType = super.getSqlType(paramName);
        if (sqlType != SqlTypeValue.TYPE_UNKNOWN) {
            return sqlType;
        }
        // Uses the declared type, so an enum property whose value is null still gets VARCHAR.
        Class<?> propType = localBeanWrapper.getPropertyType(paramName);
        if (propType == null) {
            return TYPE_UNKNOWN;
        }
        if (EnumWithValue.class.isAssignableFrom(propType)) {
            return Types.VARCHAR;
        }
        if (Enum.class.isAssignableFrom(propType)) {
            return Types.VARCHAR;
        }
        return TYPE_UNKNOWN;
    }

}
