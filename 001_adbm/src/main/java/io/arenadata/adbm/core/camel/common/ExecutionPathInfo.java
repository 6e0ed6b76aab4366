/*
 * Holds the action id, processor class, agent gRPC method and command of one execution entry, plus
 * a counter and an error flag, which are the only mutable fields. Jackson rebuilds instances
 * through the Lombok builder, and the nested key serializer and deserializer turn ExecutionKey map
 * keys into single strings and back.
 */
package io.arenadata.adbm.core.camel.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;

import java.io.IOException;
import java.util.UUID;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Builder
@JsonDeserialize(builder = ExecutionPathInfo.ExecutionPathInfoBuilder.class)
public class ExecutionPathInfo {
    private final UUID actionId;
    private final String processorClass;
    private final AgentGrpcMethod grpcMethod;
    private final String executionCommand;
    @Setter
    private int executionCount;
    @Setter
    @Builder.Default
    @JsonProperty("error")
    private boolean isError = false;

    @JsonSerialize(keyUsing = ExecutionKeySerializer.class)
    @JsonDeserialize(keyUsing = ExecutionKeyDeserializer.class)
    public record ExecutionKey(String endpoint, UUID parentActionId) {
    }

    public static class ExecutionKeySerializer extends JsonSerializer<ExecutionKey> {

        @Override
        public void serialize(ExecutionKey value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // The key text is parentActionId, a tilde, then endpoint, for example
            // <uuid>~direct:job_start. A null parentActionId is written as the text null.
            gen.writeFieldName(String.format("%s~%s", value.parentActionId(), value.endpoint()));
        }
    }

    public static class ExecutionKeyDeserializer extends KeyDeserializer {

        @Override
        public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException {
            // StringUtils.split drops empty tokens. An empty endpoint such as <uuid>~ therefore
            // yields one part, and a tilde inside an endpoint yields three; both cases reach the
            // exception below.
            String[] keyParts = StringUtils.split(key, "~");
            if (keyParts.length != 2) {
                throw new IllegalArgumentException("Couldn't parse ExecutionKey out of " + key);
            }

            // The parts are put back in record order, endpoint first. UUID.fromString throws
            // IllegalArgumentException when the first part is not a UUID, including the text null.
            return new ExecutionKey(keyParts[1], UUID.fromString(keyParts[0]));
        }
    }

    /**
     * The empty prefix lets Jackson match JSON properties to Lombok's builder methods, which are
     * named exactly like the fields.
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class ExecutionPathInfoBuilder {
    }
}
