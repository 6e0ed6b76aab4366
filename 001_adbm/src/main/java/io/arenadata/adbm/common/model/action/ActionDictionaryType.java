/*
 * Two plain constants; no text value or behaviour is attached to them here.
 */
package io.arenadata.adbm.common.model.action;

/**
 * Which action descriptions are listed: all action types or only the root ones.
 */
public enum ActionDictionaryType {
    ALL,
    ROOT
}
