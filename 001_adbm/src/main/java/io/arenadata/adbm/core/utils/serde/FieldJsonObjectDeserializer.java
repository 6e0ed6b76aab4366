/*
 * A Jackson deserializer that reads the current JSON value into a tree through the parser's codec,
 * then converts that tree into a Vert.x JsonObject with JsonObject.mapFrom.
 */
package io.arenadata.adbm.core.utils.serde;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import io.vertx.core.json.JsonObject;

import java.io.IOException;

public class FieldJsonObjectDeserializer extends StdDeserializer<JsonObject> {

    /**
     * A null value class leaves the handled type unset.
     */
    public FieldJsonObjectDeserializer() {
        this(null);
    }

    public FieldJsonObjectDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public JsonObject deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        return JsonObject.mapFrom(jsonParser.getCodec().readTree(jsonParser));
    }
}
