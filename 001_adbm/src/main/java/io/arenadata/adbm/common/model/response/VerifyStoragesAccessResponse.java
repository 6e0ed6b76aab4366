/*
 * Holds one access result per checked storage.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.Data;

/**
 * Agent reply to a storage access check.
 */
@Data
public class VerifyStoragesAccessResponse {
    private List<VerifyStoragesAccessResult> results;
}
