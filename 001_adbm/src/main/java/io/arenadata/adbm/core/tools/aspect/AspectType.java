/*
 * Tags each aspect class through getType, one constant per marker annotation.
 */
package io.arenadata.adbm.core.tools.aspect;

public enum AspectType {
  AROUND_ACTION,
  AROUND_ERROR_ACTION,
  AROUND_REQUEST_PROCESSOR,
  AROUND_REQUEST_SPLITTER
}
