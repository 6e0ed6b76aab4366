/*
 * Maps job states to their lowercase strings and back; fromValue and getStatuses both iterate
 * values(), so a new constant is picked up by both.
 */
package io.arenadata.adbm.core.repository.pg.entity.job;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

public enum JobStatus implements EnumWithValue {

    RUNNING("running"),
    DONE("done"),
    ERROR("error"),
    UNKNOWN("unknown");

    private final String value;

    JobStatus(String value) {
        this.value = value;
    }

    /**
     * Linear scan with case-sensitive equals; an unknown, differently cased or null value matches
     * nothing and throws, e.g. "Done" fails.
     */
    public static JobStatus fromValue(String value) {
        for (JobStatus status : values()) {
            if (status.getValue().equals(value)) {
                return status;
            }
        }

        throw new IllegalArgumentException("Cannot find corresponding job status for value: " + value);
    }

    public static Collection<String> getStatuses() {
        return Arrays.stream(JobStatus.values())
            .map(JobStatus::getValue)
            .collect(Collectors.toUnmodifiableSet());
    }

    @Override
    public String getValue() {
        return value;
    }
}
