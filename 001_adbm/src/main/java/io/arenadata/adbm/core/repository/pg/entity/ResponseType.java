/*
 * Two response kinds, each holding a lowercase string returned by the generated getValue.
 */
package io.arenadata.adbm.core.repository.pg.entity;

import java.beans.ConstructorProperties;

import lombok.Getter;

@Getter
public enum ResponseType {
    DIRECT("direct"),
    ASYNC("async");

    private final String value;

    @ConstructorProperties({"value"})
    ResponseType(String value) {
        this.value = value;
    }
}
