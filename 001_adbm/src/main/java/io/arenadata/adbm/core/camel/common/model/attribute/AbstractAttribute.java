/*
 * Base of the typed keys used for exchange data. Each key carries a name and, through Jackson's
 * TypeReference, its value type.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * A named, typed attribute of a Camel exchange. As a Jackson TypeReference, a constant created with
 * an empty body ({@code new X<>("NAME") {}}) keeps its value type for getType() and for decoding.
 *
 * @param <T> value type
 */
public abstract class AbstractAttribute<T> extends TypeReference<T> {
    private final String name;

    protected AbstractAttribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Logs and formatted strings show only the name.
        return name;
    }
}
