/*
 * Immutable request body holding one expected database state string. Jackson creates it through
 * the Lombok-generated constructor, which is marked as the property creator, and ignores any JSON
 * properties it does not know instead of failing.
 */
package io.arenadata.adbm.core.camel.adpg.restore.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

@Data
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"expectedDatabaseState"}), @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AwaitDatabaseStateRequestDto {
    @JsonProperty
    String expectedDatabaseState;
}
