/*
 * Looks up an action's description text by key, optionally in a locale the caller supplies.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service;

import java.util.Locale;

public interface ActionDescriptionProvider {
    String get(String key);

    String get(String key, Locale locale);
}
