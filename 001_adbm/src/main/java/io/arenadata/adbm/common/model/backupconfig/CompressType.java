/*
 * Ties each compression type to its level bounds and default level, and converts to and from the
 * database literal. The constructor copies the literal once, so getValue is a plain Lombok getter.
 */
package io.arenadata.adbm.common.model.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;

import lombok.Getter;

/**
 * pgBackRest compress-type with the compress-level range it accepts and its default level. The
 * value is the literal of the database enum compress_type.
 */
@Getter
public enum CompressType implements EnumWithValue {
    NONE(io.arenadata.adbm.db.model.enums.CompressType.none, 0, 0, 0),
    /**
     * The numbers after the literal are minLevel, maxLevel and defaultLevel, in that order. Each
     * default lies inside its own bounds, e.g. GZ has 6 within -1..9 and NONE has 0 within 0..0.
     */
    GZ(io.arenadata.adbm.db.model.enums.CompressType.gz, -1, 9, 6),
    BZ2(io.arenadata.adbm.db.model.enums.CompressType.bz2, 1, 9, 9),
    LZ4(io.arenadata.adbm.db.model.enums.CompressType.lz4, -5, 12, 1),
    ZST(io.arenadata.adbm.db.model.enums.CompressType.zst, -7, 22, 3);

    private final String value;
    private final int minLevel;
    private final int maxLevel;
    private final int defaultLevel;

    CompressType(io.arenadata.adbm.db.model.enums.CompressType dbCompressType, int minLevel, int maxLevel,
                 int defaultLevel) {
        this.value = dbCompressType.getLiteral();
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.defaultLevel = defaultLevel;
    }

    public static CompressType fromValue(String value) {
        for (CompressType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        // Unknown or null text throws; matching is exact.
        throw new IllegalArgumentException("Cannot find corresponding compress type for value: " + value);
    }
}
