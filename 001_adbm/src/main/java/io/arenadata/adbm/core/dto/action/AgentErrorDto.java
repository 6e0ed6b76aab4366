/*
 * Lombok data holder whose all-args constructor names message, target and segmentId in field order
 * through @ConstructorProperties; segmentId is boxed, so it may be null.
 */
package io.arenadata.adbm.core.dto.action;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;

/**
 * One error reported by an agent: its message, the agent that sent it and the segment it concerns.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"message", "target", "segmentId"}))
public class AgentErrorDto {
    private String message;
    private String target;
    private Integer segmentId;
}
