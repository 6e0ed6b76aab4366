/*
 * Once registered in a Jackson module, modifySerializer sees each bean type that Jackson builds a
 * serializer for and can swap in its own.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;

/**
 * Serializes jOOQ records with RecordSerializer; other types keep their serializer.
 */
public class RecordSerializerModifier extends BeanSerializerModifier {

    @Override
    public JsonSerializer<?> modifySerializer(SerializationConfig config, BeanDescription beanDesc,
                                              JsonSerializer<?> serializer) {
        if (org.jooq.Record.class.isAssignableFrom(beanDesc.getBeanClass())) {
            // RecordSerializer keeps no state, so a fresh instance for each record type behaves
            // the same as a shared one.
            return new RecordSerializer();
        }
        return serializer;
    }
}
