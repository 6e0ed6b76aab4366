/*
 * Enum of two angle-bracketed token strings, one for a data directory and one for a port, each
 * returned unchanged by getValue.
 */
package io.arenadata.adbm.core.model.command;

import java.beans.ConstructorProperties;

public enum AgentCommandTemplateAttribute {

    DATA_DIR("<data_dir>"),
    PORT("<port>");

    private final String value;

    @ConstructorProperties("value")
    AgentCommandTemplateAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
