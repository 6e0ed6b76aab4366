package io.arenadata.adbm.core.api.common.context;

import io.arenadata.adbm.core.api.common.exception.BadRequestException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class that provides means for a convenient work with parameters that are passed in the {@code RoutingContext}
 */
public final class RoutingContextUtil {

    public static String urlDecode(String encodedString) {
        try {
            // Null passes through as null. '+' decodes to a space. A malformed % escape throws
            // IllegalArgumentException, which is rethrown unchanged.
            return encodedString == null ? null : URLDecoder.decode(encodedString, StandardCharsets.UTF_8);
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Decodes {@code encodedString} into an integer number
     *
     * @param encodedString {@code String}
     * @return Decoded integer
     * @throws BadRequestException when {@code encodedString} couldn't be parsed to number
     */
    public static int urlDecodeId(String encodedString) {
        // Null, empty or whitespace input is rejected here, whereas urlDecodeInt returns null for
        // it.
        if (StringUtils.isBlank(encodedString)) {
            throw new BadRequestException("Empty id");
        }
        try {
            // Only number parse failures become BadRequestException. A malformed % escape
            // propagates as IllegalArgumentException.
            return Integer.parseInt(URLDecoder.decode(encodedString, StandardCharsets.UTF_8));
        } catch (NumberFormatException ex) {
            throw new BadRequestException("Couldn't parse number " + encodedString);
        }
    }

    /**
     * Decodes {@code encodedString} into an integer number
     *
     * @param encodedString {@code String}
     * @return Decoded integer
     * @throws BadRequestException when {@code encodedString} notnil and couldn't be parsed to number
     */
    public static Integer urlDecodeInt(String encodedString) {
        // Blank input means the value is absent, not an error.
        if (StringUtils.isBlank(encodedString)) {
            return null;
        }
        try {
            return Integer.parseInt(URLDecoder.decode(encodedString, StandardCharsets.UTF_8));
        } catch (NumberFormatException ex) {
            throw new BadRequestException("Couldn't parse number " + encodedString);
        }
    }

    /**
     * Decodes {@code encodedString} into a UUID
     *
     * @param encodedString {@code String}
     * @return Decoded UUID
     * @throws BadRequestException when {@code encodedString} notnil and couldn't be parsed to UUID
     */
    public static UUID urlDecodeUUID(String encodedString) {
        if (StringUtils.isBlank(encodedString)) {
            return null;
        }
        try {
            // Catching IllegalArgumentException also turns a malformed % escape into
            // BadRequestException.
            return UUID.fromString(URLDecoder.decode(encodedString, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException ex) {
            throw new BadRequestException("Couldn't parse number " + encodedString);
        }
    }

    /**
     * Throwing here also blocks creating an instance by reflection.
     */
    private RoutingContextUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be "
                + "instantiated");
    }

}
