/*
 * A Logback converter that hides the values of certificate, key and keySecret in messages of
 * events marked CONFIDENTIAL. It handles three forms: key=value pairs, JSON attributes and JSON
 * name/value pairs. All other events are formatted from their raw message and arguments. start
 * compiles the patterns, so it must run before convert.
 */
package io.arenadata.adbm.core.configuration.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.pattern.ReplacingCompositeConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.slf4j.helpers.MessageFormatter;

public class MaskingConverter extends ReplacingCompositeConverter<ILoggingEvent> {
    private static final String MASKED_DATA = "[HIDDEN]";

    public static final String CONFIDENTIAL = "CONFIDENTIAL";
    public static final Marker CONFIDENTIAL_MARKER = MarkerFactory.getMarker(CONFIDENTIAL);

    private Pattern keyValPattern;
    private Pattern attrValuePattern;
    private Pattern nameValueMapPattern;

    @Override
    public String convert(ILoggingEvent event) {
        Marker eventMarker = event.getMarker();
        Object[] args = event.getArgumentArray();
        // Only the first pattern kind that matches is applied. For example, "key=abc, id=1"
        // matches the key=value pattern, with group 1 "key" and group 2 ",", and becomes
        // "key=[HIDDEN], id=1". A "key":"y" part in the same message would remain visible.
        if (eventMarker != null && eventMarker.contains(CONFIDENTIAL_MARKER)) {
            Matcher keyValMatcher = keyValPattern.matcher(event.getFormattedMessage());
            Matcher attrMatcher = attrValuePattern.matcher(event.getFormattedMessage());
            Matcher nameValMatcher = nameValueMapPattern.matcher(event.getFormattedMessage());

            if (keyValMatcher.find()) {
                return keyValMatcher.replaceAll(String.format("$1=%s$2", MASKED_DATA));
            } else if (attrMatcher.find()) {
                return attrMatcher.replaceAll(String.format("\"$1\":\"%s\"$2", MASKED_DATA));
            } else if (nameValMatcher.find()) {
                return nameValMatcher.replaceAll(String.format("$1\"%s\"$3", MASKED_DATA));
            }
        }
        return MessageFormatter.arrayFormat(event.getMessage(), args).getMessage();
    }

    @Override
    public void start() {
        // Until this runs, the patterns are null and convert fails on a confidential event.
        // Setting started marks the converter active for Logback.
        keyValPattern = Pattern.compile("(certificate|key|keySecret)=.*?((,|\\))|$)");
        attrValuePattern = Pattern.compile("\"(certificate|key|keySecret)\":\".*?\"(,?|$)");
        nameValueMapPattern = Pattern.compile("(\"name\":\"(key|keySecret)\",\"value\":)\".*?\"(\\},?|$)");
        started = true;
    }
}
