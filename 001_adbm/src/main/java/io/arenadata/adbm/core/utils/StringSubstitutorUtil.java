/*
 * Fills ${name} placeholders in text from a map, with overloads that add one or two extra pairs to
 * a base map first. A placeholder with no entry makes substitution throw instead of staying in the
 * text.
 */
package io.arenadata.adbm.core.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.text.StringSubstitutor;

public final class StringSubstitutorUtil {

    private StringSubstitutorUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static StringSubstitutor newSubstitutor(Map<String, String> substitutionMap) {
        return new StringSubstitutor(substitutionMap).setEnableUndefinedVariableException(true);
    }

    public static String replace(final Map<String, String> substitutionMap, final String source) {
        return newSubstitutor(substitutionMap).replace(source);
    }

    public static String replace(
            final Map<String, String> initialSubstitutionMap,
            String substitutionKey1, String substitutionValue1,
            final String source
    ) {
        // e.g. base {schema: s} plus (table, t) turns "${schema}.${table}" into "s.t".
        return replace(mapOf(initialSubstitutionMap, substitutionKey1, substitutionValue1), source);
    }

    public static String replace(
            final Map<String, String> initialSubstitutionMap,
            String substitutionKey1, String substitutionValue1,
            String substitutionKey2, String substitutionValue2,
            final String source
    ) {
        return replace(
                mapOf(initialSubstitutionMap, substitutionKey1, substitutionValue1, substitutionKey2, substitutionValue2),
                source
        );
    }

    public static <K, V> Map<K, V> mapOf(Map<K, V> initialMap, K k1, V v1, K k2, V v2) {
        return mapOfEntries(initialMap, Map.entry(k1, v1), Map.entry(k2, v2));
    }

    public static <K, V> Map<K, V> mapOf(Map<K, V> initialMap, K k1, V v1) {
        return mapOfEntries(initialMap, Map.entry(k1, v1));
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOfEntries(Map<K, V> initialMap, Map.Entry<? extends K, ? extends V>... entries) {
        return Map.ofEntries(Stream.of(initialMap.entrySet(), Arrays.asList(entries))
                .flatMap(Collection::stream)
                .toArray(Map.Entry[]::new));
    }

}
