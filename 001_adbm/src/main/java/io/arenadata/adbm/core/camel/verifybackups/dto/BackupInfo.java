/*
 * Mutable holder for a list of BackupInfoResponse objects, with Lombok accessors, a no-argument
 * constructor for bean-style binding and a one-argument constructor whose parameter is named
 * backupInfoResponses.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import io.arenadata.adbm.common.model.response.BackupInfoResponse;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"backupInfoResponses"})))
public class BackupInfo {
    private List<BackupInfoResponse> backupInfoResponses;
}
