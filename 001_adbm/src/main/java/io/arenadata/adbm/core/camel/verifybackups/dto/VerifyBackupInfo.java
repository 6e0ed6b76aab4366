/*
 * Mutable holder for a list of VerifyBackupResultResponse objects, with Lombok accessors, a
 * no-argument constructor and a one-argument constructor whose parameter is named
 * verifyBackupResultResponses.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import io.arenadata.adbm.common.model.response.VerifyBackupResultResponse;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties("verifyBackupResultResponses")))
public class VerifyBackupInfo {
    private List<VerifyBackupResultResponse> verifyBackupResultResponses;

}
