/*
 * Four plain constants without text values or a lookup.
 */
package io.arenadata.adbm.common.model.role;

/**
 * Role of an agent, as listed in the agent's server roles metadata.
 */
public enum AgentRole {
    DISPATCHER,
    EXECUTOR,
    STANDBY,
    ORPHAN
}
