/*
 * Authentication schemes, each paired with a fixed name string returned by Lombok's getName().
 */
package io.arenadata.adbm.core.model.authentication;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum AuthenticationSchema {
    NON_AUTH("NonAuth"),
    BASIC_PROPERTY_FILE_AUTH("PropertyFileBasicAuth"),
    VAULT_AUTH("VaultAuth");

    private final String name;
}
