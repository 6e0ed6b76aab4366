/*
 * Agent command kinds, each mapped to a fixed integer code returned by getValue().
 */
package io.arenadata.adbm.core.model.action.command;

public enum AgentCommandType {

    BASH(0),
    SQL(1);

    private final int value;

    AgentCommandType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
