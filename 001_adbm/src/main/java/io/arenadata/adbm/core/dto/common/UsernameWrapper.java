/*
 * Immutable generic pairing of any value with a username string.
 */
package io.arenadata.adbm.core.dto.common;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class UsernameWrapper<T> {
    private final T value;
    private final String username;
}
