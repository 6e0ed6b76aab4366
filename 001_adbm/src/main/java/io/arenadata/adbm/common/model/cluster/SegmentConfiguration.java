/*
 * Lombok bean of one segment instance. @With on mode and status returns a new object with that
 * field changed and leaves the original untouched.
 */
package io.arenadata.adbm.common.model.cluster;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

/**
 * A row of gp_segment_configuration: role and preferred role are "p" (primary) or "m" (mirror),
 * mode is "s" (synchronized) or "n" (not in sync), status is "u" (up) or "d" (down).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SegmentConfiguration {
    private static final String PRIMARY_ROLE = "p";

    private int dbId;
    private int segmentId;
    private String role;
    private String preferredRole;
    @With
    private String mode;
    @With
    private String status;
    private int port;
    private String host;
    private String address;
    private String dataDir;

    /**
     * Ignored by JSON, so the derived flag is neither written nor read; a null or mirror role
     * gives false.
     */
    @JsonIgnore
    public boolean isPrimary() {
        return PRIMARY_ROLE.equals(role);
    }
}
