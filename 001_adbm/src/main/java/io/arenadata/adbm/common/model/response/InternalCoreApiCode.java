/*
 * Every constant's value repeats its own name, so renaming a constant leaves the sent text
 * unchanged unless the string is edited too. Eight codes carry the API_ prefix; CORE_ERROR does
 * not.
 */
package io.arenadata.adbm.common.model.response;

import lombok.Getter;

/**
 * Error code returned in the body of an API error response.
 */
@Getter
public enum InternalCoreApiCode {
    API_ACTION_NOT_FOUND("API_ACTION_NOT_FOUND"),
    API_CLUSTER_ISSUE("API_CLUSTER_ISSUE"),
    API_CLUSTER_NOT_FOUND("API_CLUSTER_NOT_FOUND"),
    API_INCORRECT_DATA("API_INCORRECT_DATA"),
    API_LOGICAL_BACKUP_CONFIG_NOT_FOUND("API_LOGICAL_BACKUP_CONFIG_NOT_FOUND"),
    API_LOGICAL_BACKUP_NOT_FOUND("API_LOGICAL_BACKUP_NOT_FOUND"),
    API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND("API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND"),
    API_UNAUTHORIZED("API_UNAUTHORIZED"),
    CORE_ERROR("CORE_ERROR");

    private final String value;

    InternalCoreApiCode(String value) {
        this.value = value;
    }
}
