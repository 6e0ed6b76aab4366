/*
 * Jackson calls modifyDeserializer for each bean type it builds a deserializer for once the
 * modifier is registered in a module, and whatever it returns replaces the deserializer Jackson
 * built.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;

/**
 * Deserializes jOOQ records with RecordDeserializer; other types keep their deserializer.
 */
public class RecordDeserializerModifier extends BeanDeserializerModifier {

    @Override
    public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config, BeanDescription beanDesc,
                                                  JsonDeserializer<?> deserializer) {
        // isAssignableFrom matches every class that implements Record, and the concrete class is
        // handed to the new deserializer.
        if (org.jooq.Record.class.isAssignableFrom(beanDesc.getBeanClass())) {
            return new RecordDeserializer(beanDesc.getBeanClass());
        }
        return deserializer;
    }
}
