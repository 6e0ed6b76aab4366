package io.arenadata.adbm.core.tools.aspect;

/**
 * Actual aspect type for tools
 */
public interface CommonAspect {
    /**
     * Tells which of the four annotation-driven aspects this instance is.
     */
    AspectType getType();
}
