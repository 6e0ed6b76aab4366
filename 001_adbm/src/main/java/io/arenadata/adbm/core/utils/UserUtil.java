/*
 * Derives a name for a Vert.x user from its principal JSON, preferring username, then name, and
 * falling back to anonym when the principal or both fields are null.
 */
package io.arenadata.adbm.core.utils;

import io.vertx.core.json.JsonObject;
import io.vertx.ext.auth.User;

import java.util.Objects;
import java.util.stream.Stream;

public final class UserUtil {

    public static final String ANONYM = "anonym";

    private UserUtil() {
    }

    public static String userName(User user) {
        JsonObject principal = user.principal();
        return Objects.nonNull(principal) ?
                Stream.of(principal.getString("username"), principal.getString("name"))
                        .filter(Objects::nonNull)
                        .findFirst()
                        .orElse(ANONYM) :
                ANONYM;
    }

}
