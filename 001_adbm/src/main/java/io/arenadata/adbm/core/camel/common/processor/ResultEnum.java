/*
 * Outcome flag with exactly two values, success or failure.
 */
package io.arenadata.adbm.core.camel.common.processor;

public enum ResultEnum {
    SUCCESS,
    FAILURE
}
