/*
 * String-only form of an exchange: header and property maps to String, plus a String body.
 */
package io.arenadata.adbm.core.dto.exchange;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Map;

@Getter
@AllArgsConstructor
public class EncodeExchangeDto {
    private final Map<String, String> headers;
    private final Map<String, String> properties;
    private final String body;
}
