/*
 * Exchange parts with untyped values: header and property maps to Object, plus an Object body.
 */
package io.arenadata.adbm.core.dto.exchange;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Map;

@Getter
@AllArgsConstructor
public class DecodeExchangeDto {
    private final Map<String, Object> headers;
    private final Map<String, Object> properties;
    private final Object body;
}
