/*
 * Immutable set of minimum and maximum version strings for each component. It can be built through
 * the Lombok builder or deserialized by Jackson, which goes through the empty builder classes that
 * Lombok fills in. The package-private all-args constructors carry ConstructorProperties so that
 * parameters can be mapped by name.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.util.Map;

@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE,
        onConstructor = @__(@java.beans.ConstructorProperties({"componentVersions"})))
@Builder
@JsonDeserialize(builder = ComponentVersionsEntity.ComponentVersionsEntityBuilder.class)
public class ComponentVersionsEntity {

    // Nothing here ties each map key to the componentName held inside its value, so the two can
    // differ.
    private final Map<String, Versions> componentVersions;

    @Getter
    @AllArgsConstructor(access = AccessLevel.PACKAGE,
            onConstructor = @__(@java.beans.ConstructorProperties({"componentName", "minVersion", "maxVersion"})))
    @Builder
    @JsonDeserialize(builder = Versions.VersionsBuilder.class)
    public static class Versions {

        private final String componentName;
        private final String minVersion;
        private final String maxVersion;

        // With an empty prefix, Jackson matches JSON fields such as minVersion to builder methods
        // of the same name.
        @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
        public static class VersionsBuilder {
        }
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ComponentVersionsEntityBuilder {
    }
}
