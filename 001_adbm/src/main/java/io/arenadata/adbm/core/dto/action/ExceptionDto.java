/*
 * Mutable exception description built through the default constructor and setters. Every reference
 * field starts null.
 */
package io.arenadata.adbm.core.dto.action;

import lombok.Getter;
import lombok.Setter;

import java.util.Collection;
import java.util.UUID;

@Getter
@Setter
public class ExceptionDto {
    private int clusterId;
    private UUID actionId;
    private String message;
    private Collection<AgentErrorDto> errors;
    private String clazz;
}
