/*
 * Resolves action description texts from the Spring MessageSource by prefixing the action key. It
 * uses either the caller's locale or one built once at construction from the configured locale
 * string.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service.impl;

import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.configuration.properties.ResourceMessageProperties;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class ActionDescriptionProviderImpl implements ActionDescriptionProvider {
    private final MessageSource messageSource;
    private static final String ACTION_DESCRIPTION_KEY_PREFIX = "adbm.action.description.";
    private final Locale locale;

    public ActionDescriptionProviderImpl(MessageSource messageSource,
                                         ResourceMessageProperties messageProperties) {
        this.messageSource = messageSource;
        this.locale = new Locale(messageProperties.getLocale());
    }

    @Override
    public String get(String actionKey) {
        // Key X is looked up as adbm.action.description.X with no arguments; Spring throws
        // NoSuchMessageException when no message exists for that code.
        return messageSource.getMessage(ACTION_DESCRIPTION_KEY_PREFIX + actionKey, null, locale);
    }

    @Override
    public String get(String actionKey, Locale locale) {
        return messageSource.getMessage(ACTION_DESCRIPTION_KEY_PREFIX + actionKey, null, locale);
    }
}
