/*
 * Enum of four angle-bracketed token strings for a primary and mirror segment pair: primary host,
 * port and timeline id, plus the mirror data directory; getValue returns the token text unchanged.
 */
package io.arenadata.adbm.core.model.command;

import java.beans.ConstructorProperties;

public enum SegmentPairAgentCommandTemplateAttribute {

    PRIMARY_HOST("<primary_host>"),
    PRIMARY_PORT("<primary_port>"),
    PRIMARY_TIMELINE_ID("<primary_timeline_id>"),
    MIRROR_DATA_DIR("<mirror_data_dir>");

    private final String value;

    @ConstructorProperties("value")
    SegmentPairAgentCommandTemplateAttribute(String value) {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
