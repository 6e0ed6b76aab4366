/*
 * Both directions default to throwing, so a mapper that overrides only one fails at run time on
 * the other, and the message names its concrete class.
 */
package io.arenadata.adbm.common.mapper;

/**
 * Two-way mapping between a left and a right type. An implementation overrides the directions it
 * supports; the other one throws UnsupportedOperationException.
 */
public interface Mapper<L, R> {

    default L toLeft(R input) {
        throw new UnsupportedOperationException("Mapping to the left type is not supported by " + getClass().getName());
    }

    default R toRight(L input) {
        throw new UnsupportedOperationException("Mapping to the right type is not supported by " + getClass().getName());
    }
}
