/*
 * Resolves message texts from the Spring MessageSource, keyed by the TranslatedMessage constant
 * name under a fixed prefix. Optional format arguments fill the message, and an optional caller
 * locale replaces the locale built once from the configured locale string.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service.impl;

import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.configuration.properties.ResourceMessageProperties;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class MessageProviderImpl implements MessageProvider {
    private final MessageSource messageSource;
    private static final String MESSAGE_KEY_PREFIX = "adbm.message.";
    private final Locale locale;

    public MessageProviderImpl(MessageSource messageSource,
                               ResourceMessageProperties messageProperties) {
        this.messageSource = messageSource;
        this.locale = new Locale(messageProperties.getLocale());
    }

    @Override
    public String get(TranslatedMessage actionKey) {
        // Constant X is looked up as adbm.message.X with no arguments; a missing code makes Spring
        // throw NoSuchMessageException.
        return messageSource.getMessage(MESSAGE_KEY_PREFIX + actionKey.name(), null, locale);
    }

    @Override
    public String get(TranslatedMessage actionKey, Object... args) {
        // The args fill the message's MessageFormat placeholders, so {0} takes the first argument.
        return messageSource.getMessage(MESSAGE_KEY_PREFIX + actionKey.name(), args, locale);
    }

    @Override
    public String get(TranslatedMessage actionKey, Locale locale) {
        return messageSource.getMessage(MESSAGE_KEY_PREFIX + actionKey.name(), null, locale);
    }

    @Override
    public String get(TranslatedMessage actionKey, Locale locale, Object... args) {
        return messageSource.getMessage(MESSAGE_KEY_PREFIX + actionKey.name(), args, locale);
    }
}
