/*
 * Carries the general backup settings: three counts, a file log level and log directory, two size
 * limits each paired with a unit, and two Boolean switches. Every field has a default from its
 * initializer, which the no-argument constructor and Jackson reading keep and the all-arguments
 * constructor overwrites. Jackson writes the fields through the annotated getters and the NON_NULL
 * rule leaves out any that have been set to null. equals, hashCode and toString all cover the same
 * eleven fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * DTO для настройки общих настроек резервации
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupGeneralOptionDto {

    /**
     * The three counts default to 3, 6 and 40; this class does no range check and no check between
     * them, so zero, negative values and null are stored as given.
     */
    private Integer fullNum = 3;

    private Integer diffNum = 6;

    private Integer totalNum = 40;

    private FileLogLevelDto fileLogLevel = FileLogLevelDto.INFO;

    /**
     * Stored as a plain string with no check that it is absolute, exists or ends without a slash.
     */
    private String logPath = "/home/gpadmin/gpAdminLogs";

    /**
     * Each size is a bare number whose meaning comes from its paired unit field, so setting
     * bundleLimitUnit alone keeps the number 2 and changes only the unit it is read in.
     */
    private Integer bundleLimit = 2;

    private BundleLimitUnitDto bundleLimitUnit = BundleLimitUnitDto.MB;

    /**
     * Defaults to 100 with unit MB through bundleSizeUnit; number and unit are set separately and
     * nothing ties one to the other.
     */
    private Integer bundleSize = 100;

    private BundleSizeUnitDto bundleSizeUnit = BundleSizeUnitDto.MB;

    /**
     * Boxed Boolean defaulting to false; a setter or constructor can still make it null, in which
     * case it is omitted from JSON and unboxing it into a boolean throws NullPointerException.
     */
    private Boolean useBlockIncrementalBackup = false;

    private Boolean useChecksums = false;

    /**
     * Keeps all eleven defaults; Jackson, with no other creator declared, uses this constructor
     * and then calls setters only for properties present in the input.
     */
    public BackupGeneralOptionDto() {
    }

    /**
     * Takes all eleven values in declaration order and copies each unchanged, so a null argument
     * erases that field's default instead of falling back to it.
     */
    public BackupGeneralOptionDto(Integer fullNum, Integer diffNum, Integer totalNum, FileLogLevelDto fileLogLevel, String logPath,
                                  Integer bundleLimit, BundleLimitUnitDto bundleLimitUnit, Integer bundleSize,
                                  BundleSizeUnitDto bundleSizeUnit, Boolean useBlockIncrementalBackup,
                                  Boolean useChecksums) {
        this.fullNum = fullNum;
        this.diffNum = diffNum;
        this.totalNum = totalNum;
        this.fileLogLevel = fileLogLevel;
        this.logPath = logPath;
        this.bundleLimit = bundleLimit;
        this.bundleLimitUnit = bundleLimitUnit;
        this.bundleSize = bundleSize;
        this.bundleSizeUnit = bundleSizeUnit;
        this.useBlockIncrementalBackup = useBlockIncrementalBackup;
        this.useChecksums = useChecksums;
    }

    @JsonProperty("fullNum")
    public Integer getFullNum() {
        return fullNum;
    }

    public void setFullNum(Integer fullNum) {
        this.fullNum = fullNum;
    }

    @JsonProperty("diffNum")
    public Integer getDiffNum() {
        return diffNum;
    }

    public void setDiffNum(Integer diffNum) {
        this.diffNum = diffNum;
    }

    @JsonProperty("totalNum")
    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Уровень логирования в файл
     */
    @JsonProperty("fileLogLevel")
    public FileLogLevelDto getFileLogLevel() {
        return fileLogLevel;
    }

    public void setFileLogLevel(FileLogLevelDto fileLogLevel) {
        this.fileLogLevel = fileLogLevel;
    }

    /**
     * Путь к каталогу логов
     */
    @JsonProperty("logPath")
    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Лимит для связки файлов (bundle)
     */
    @JsonProperty("bundleLimit")
    public Integer getBundleLimit() {
        return bundleLimit;
    }

    public void setBundleLimit(Integer bundleLimit) {
        this.bundleLimit = bundleLimit;
    }

    /**
     * Единица определения лимита связки файлов
     */
    @JsonProperty("bundleLimitUnit")
    public BundleLimitUnitDto getBundleLimitUnit() {
        return bundleLimitUnit;
    }

    public void setBundleLimitUnit(BundleLimitUnitDto bundleLimitUnit) {
        this.bundleLimitUnit = bundleLimitUnit;
    }

    /**
     * Размер файла связки
     */
    @JsonProperty("bundleSize")
    public Integer getBundleSize() {
        return bundleSize;
    }

    public void setBundleSize(Integer bundleSize) {
        this.bundleSize = bundleSize;
    }

    /**
     * Единица измерения размер файла
     */
    @JsonProperty("bundleSizeUnit")
    public BundleSizeUnitDto getBundleSizeUnit() {
        return bundleSizeUnit;
    }

    public void setBundleSizeUnit(BundleSizeUnitDto bundleSizeUnit) {
        this.bundleSizeUnit = bundleSizeUnit;
    }

    @JsonProperty("useBlockIncrementalBackup")
    public Boolean getUseBlockIncrementalBackup() {
        return useBlockIncrementalBackup;
    }

    public void setUseBlockIncrementalBackup(Boolean useBlockIncrementalBackup) {
        this.useBlockIncrementalBackup = useBlockIncrementalBackup;
    }

    @JsonProperty("useChecksums")
    public Boolean getUseChecksums() {
        return useChecksums;
    }

    public void setUseChecksums(Boolean useChecksums) {
        this.useChecksums = useChecksums;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() comparison means an instance of any subclass is never equal to a plain
        // instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        BackupGeneralOptionDto backupGeneralOption = (BackupGeneralOptionDto) o;
        // Objects.equals treats two null values as equal, so two objects whose logPath was set to
        // null still match on that field.
        return Objects.equals(fullNum, backupGeneralOption.fullNum) &&
                Objects.equals(diffNum, backupGeneralOption.diffNum) &&
                Objects.equals(totalNum, backupGeneralOption.totalNum) &&
                Objects.equals(fileLogLevel, backupGeneralOption.fileLogLevel) &&
                Objects.equals(logPath, backupGeneralOption.logPath) &&
                Objects.equals(bundleLimit, backupGeneralOption.bundleLimit) &&
                Objects.equals(bundleLimitUnit, backupGeneralOption.bundleLimitUnit) &&
                Objects.equals(bundleSize, backupGeneralOption.bundleSize) &&
                Objects.equals(bundleSizeUnit, backupGeneralOption.bundleSizeUnit) &&
                Objects.equals(useBlockIncrementalBackup, backupGeneralOption.useBlockIncrementalBackup) &&
                Objects.equals(useChecksums, backupGeneralOption.useChecksums);
    }

    @Override
    public int hashCode() {
        // Covers the same eleven fields as equals, so equal objects hash alike; changing any field
        // through a setter after storing the object in a hash-based collection leaves it under a
        // stale hash.
        return Objects.hash(fullNum, diffNum, totalNum, fileLogLevel, logPath, bundleLimit, bundleLimitUnit, bundleSize, bundleSizeUnit, useBlockIncrementalBackup, useChecksums);
    }

    @Override
    public String toString() {
        // Prints one line per field with four spaces of indent, in the same order as the
        // constructor parameters.
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupGeneralOptionDto {\n");

        sb.append("    fullNum: ").append(toIndentedString(fullNum)).append("\n");
        sb.append("    diffNum: ").append(toIndentedString(diffNum)).append("\n");
        sb.append("    totalNum: ").append(toIndentedString(totalNum)).append("\n");
        sb.append("    fileLogLevel: ").append(toIndentedString(fileLogLevel)).append("\n");
        sb.append("    logPath: ").append(toIndentedString(logPath)).append("\n");
        sb.append("    bundleLimit: ").append(toIndentedString(bundleLimit)).append("\n");
        sb.append("    bundleLimitUnit: ").append(toIndentedString(bundleLimitUnit)).append("\n");
        sb.append("    bundleSize: ").append(toIndentedString(bundleSize)).append("\n");
        sb.append("    bundleSizeUnit: ").append(toIndentedString(bundleSizeUnit)).append("\n");
        sb.append("    useBlockIncrementalBackup: ").append(toIndentedString(useBlockIncrementalBackup)).append("\n");
        sb.append("    useChecksums: ").append(toIndentedString(useChecksums)).append("\n");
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
        // Only values whose toString contains line breaks are changed here; the numbers, strings,
        // Booleans and enum constants in this class keep their text.
        return o.toString().replace("\n", "\n    ");
    }
}
