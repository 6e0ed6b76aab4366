/*
 * Declares lookup of translated text for a TranslatedMessage constant, with an optional locale and
 * optional arguments that fill the message.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service;

import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;

import java.util.Locale;

public interface MessageProvider {
    String get(TranslatedMessage messages);
    String get(TranslatedMessage messages, Object... args);
    String get(TranslatedMessage messages, Locale locale);
    String get(TranslatedMessage messages, Locale locale, Object... args);
}
