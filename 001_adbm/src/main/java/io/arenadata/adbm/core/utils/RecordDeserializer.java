/*
 * Jackson deserializer that fills a jOOQ Record of the configured class from a JSON object by
 * matching each property name to a one-argument setter. The record is created through its
 * no-argument constructor, each value is read as the setter's parameter type, and properties
 * without a setter are skipped along with any nested content.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.exc.InvalidDefinitionException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
@AllArgsConstructor
public class RecordDeserializer extends JsonDeserializer<org.jooq.Record> {

    private final Class<?> beanClass;

    @Override
    public org.jooq.Record deserialize(JsonParser jp, DeserializationContext ctx) throws IOException, JacksonException {
        org.jooq.Record instance = null;
        try {
            instance = (org.jooq.Record) beanClass.getDeclaredConstructor().newInstance();
            // Each pass consumes one name and its whole value, because readValue and skipChildren
            // leave the parser on the value's last token.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (fieldName == null) {
                    jp.nextToken();
                    continue;
                }

                jp.nextToken();

                // e.g. clusterName maps to setClusterName.
                String setterName = "set" + StringUtils.capitalize(fieldName);
                Method setter = findSetterMethod(setterName);
                if (setter != null) {
                    Class<?> targetType = setter.getParameterTypes()[0];
                    Object value;
                    // A JSON null is handed to the setter directly instead of being deserialized.
                    if (jp.currentToken() != JsonToken.VALUE_NULL) {
                        value = ctx.readValue(jp, targetType);
                    } else {
                        value = null;
                    }
                    setter.invoke(instance, value);
                } else {
                    jp.skipChildren();
                }
            }
            return instance;
        } catch (ReflectiveOperationException rex) {
            throw InvalidDefinitionException.from(jp, rex.getMessage(),
                ctx.getTypeFactory().constructType(beanClass));
        }
    }

    /**
     * Searches only methods declared on beanClass itself, so inherited setters are not found;
     * among overloads, the first one reflection returns wins.
     */
    private Method findSetterMethod(String setterName) {
        return Arrays.stream(beanClass.getDeclaredMethods())
            .filter(method -> method.getName().equals(setterName) && method.getParameterCount() == 1)
            .findFirst()
            .orElse(null);
    }

}
