/*
 * Turns a jOOQ record into a JSON object by reflection. serialize walks the record's methods,
 * keeps those that isGetterMethod accepts, calls each one and writes the result under the name
 * that extractPropertyName derives. The two helpers are public static and don't depend on
 * serializer state.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.commons.lang3.StringUtils;
import org.jooq.JSON;
import org.jooq.JSONB;

/**
 * Writes a jOOQ Record as a JSON object of the getters declared on its own class, so the
 * properties match the setters that RecordDeserializer calls. JSON and JSONB values are written as
 * their text.
 */
public class RecordSerializer extends JsonSerializer<org.jooq.Record> {

    @Override
    public void serialize(org.jooq.Record value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // Passing the record sets it as the generator's current value for the object being
        // written.
        gen.writeStartObject(value);
        // Property order follows getDeclaredMethods, whose order Java leaves unspecified, so the
        // order of fields in the output isn't fixed.
        for (Method method : value.getClass().getDeclaredMethods()) {
            if (!isGetterMethod(method)) {
                continue;
            }
            Object propertyValue;
            try {
                propertyValue = method.invoke(value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A getter that throws ends the whole write with an IOException naming the method
                // and the class.
                throw new IOException("Couldn't read property " + method.getName() + " of " + value.getClass(), e);
            }
            // data() is a String, so the value is written as a quoted string: a JSONB holding
            // {"a":1} is written as "{\"a\":1}", not as a nested object.
            if (propertyValue instanceof JSON json) {
                propertyValue = json.data();
            } else if (propertyValue instanceof JSONB jsonb) {
                propertyValue = jsonb.data();
            }
            // A null column value still gets its property, written as JSON null.
            provider.defaultSerializeField(extractPropertyName(method), propertyValue, gen);
        }
        gen.writeEndObject();
    }

    /**
     * A public instance method without parameters named getX, or isX returning a boolean.
     */
    public static boolean isGetterMethod(Method method) {
        // Bridge and synthetic methods are excluded so that compiler-generated copies of a getter
        // don't produce duplicate properties.
        if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())
                || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 0) {
            return false;
        }
        String name = method.getName();
        Class<?> type = method.getReturnType();
        return (name.startsWith("get") && name.length() > 3 && type != void.class)
                || (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class));
    }

    /**
     * "getStartTime" gives "startTime", "isValid" gives "valid".
     */
    public static String extractPropertyName(Method method) {
        String name = method.getName();
        // Expects a method that passed isGetterMethod; a method named id, for example, would make
        // substring(3) throw.
        return StringUtils.uncapitalize(name.substring(name.startsWith("is") ? 2 : 3));
    }
}
