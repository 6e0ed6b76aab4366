/*
 * Holds the compression settings of a backup configuration as a mutable bean that Jackson writes
 * through the annotated getters and fills through the no-argument constructor and the setters. The
 * field initializers are the defaults, so an object made by the no-argument constructor, or read
 * from JSON that leaves a property out, keeps them, while the all-arguments constructor replaces
 * every one. The NON_NULL rule drops any null property from the written JSON. equals, hashCode and
 * toString each walk the same five fields, so a new field has to be added to all three.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * DTO для настройки дополнительных параметров выполнения резервации (compression)
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupCompressionOptionDto {


    /**
     * With the no-argument constructor an instance starts at bufferSize _1 with unit MB,
     * compression type GZ and processMax 1.
     */
    private BufferSizeDto bufferSize = BufferSizeDto._1;

    private BufferSizeUnitDto bufferSizeUnit = BufferSizeUnitDto.MB;

    private BackupCompressionTypeDto compressType = BackupCompressionTypeDto.GZ;

    /**
     * Has no default, so it stays null until set; it is then left out of the JSON and printed as
     * null by toString.
     */
    private Integer compressLevel;

    private Integer processMax = 1;

    /**
     * Keeps every field default; Jackson, with no other creator declared, uses this constructor
     * before it calls the setters.
     */
    public BackupCompressionOptionDto() {
    }

    /**
     * Assigns each argument as given, null included, so a null here removes that field's default;
     * for example processMax null stays null and disappears from the JSON.
     */
    public BackupCompressionOptionDto(BufferSizeDto bufferSize, BufferSizeUnitDto bufferSizeUnit,
                                      BackupCompressionTypeDto compressType, Integer compressLevel, Integer processMax) {
        this.bufferSize = bufferSize;
        this.bufferSizeUnit = bufferSizeUnit;
        this.compressType = compressType;
        this.compressLevel = compressLevel;
        this.processMax = processMax;
    }

    /**
     * Размер буфера обмена
     */
    @JsonProperty("bufferSize")
    public BufferSizeDto getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(BufferSizeDto bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Единица измерения размера буфера обмена
     */
    @JsonProperty("bufferSizeUnit")
    public BufferSizeUnitDto getBufferSizeUnit() {
        return bufferSizeUnit;
    }

    public void setBufferSizeUnit(BufferSizeUnitDto bufferSizeUnit) {
        this.bufferSizeUnit = bufferSizeUnit;
    }

    /**
     * Тип сжатия файлов
     */
    @JsonProperty("compressType")
    public BackupCompressionTypeDto getCompressType() {
        return compressType;
    }

    public void setCompressType(BackupCompressionTypeDto compressType) {
        this.compressType = compressType;
    }

    @JsonProperty("compressLevel")
    public Integer getCompressLevel() {
        return compressLevel;
    }

    public void setCompressLevel(Integer compressLevel) {
        this.compressLevel = compressLevel;
    }

    /**
     * Количество параллельно сжимаемых архивов
     */
    @JsonProperty("processMax")
    public Integer getProcessMax() {
        return processMax;
    }

    public void setProcessMax(Integer processMax) {
        this.processMax = processMax;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() instead of instanceof makes any subclass instance unequal to this
        // class, so equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        BackupCompressionOptionDto backupCompressionOption = (BackupCompressionOptionDto) o;
        return Objects.equals(bufferSize, backupCompressionOption.bufferSize) &&
                Objects.equals(bufferSizeUnit, backupCompressionOption.bufferSizeUnit) &&
                Objects.equals(compressType, backupCompressionOption.compressType) &&
                Objects.equals(compressLevel, backupCompressionOption.compressLevel) &&
                Objects.equals(processMax, backupCompressionOption.processMax);
    }

    /**
     * Hashes exactly the fields equals compares; since every field has a setter, changing one
     * after the object is stored in a HashSet or as a HashMap key leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bufferSize, bufferSizeUnit, compressType, compressLevel, processMax);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupCompressionOptionDto {\n");

        sb.append("    bufferSize: ").append(toIndentedString(bufferSize)).append("\n");
        sb.append("    bufferSizeUnit: ").append(toIndentedString(bufferSizeUnit)).append("\n");
        sb.append("    compressType: ").append(toIndentedString(compressType)).append("\n");
        sb.append("    compressLevel: ").append(toIndentedString(compressLevel)).append("\n");
        sb.append("    processMax: ").append(toIndentedString(processMax)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Pushes each line after the first four spaces right so a nested multi-line value lines up
        // under its label; for example "a {\n  b\n}" becomes "a {\n      b\n    }".
        return o.toString().replace("\n", "\n    ");
    }
}
