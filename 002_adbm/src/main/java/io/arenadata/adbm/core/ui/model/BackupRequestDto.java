/*
 * Describes one request to start a backup: its type, an rpName, two Boolean switches and an
 * optional name prefix. The object is a mutable bean that Jackson writes through the annotated
 * getters and fills through the no-argument constructor and the setters, so properties missing
 * from incoming JSON keep the field defaults. Under the NON_NULL rule, rpName and
 * customBackupNamePrefix do not appear in the written JSON until they are set.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Запрос запуска  резервации
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupRequestDto {

    /**
     * Тип резервной копии.
     */
    private BackupTypeDto backupType = BackupTypeDto.DIFF;

    /**
     * Has no default and no check, so it can be null, empty or any string.
     */
    private String rpName;

    /**
     * Defaults to true, while failOnLowSpace defaults to false; both are boxed and can also be set
     * to null.
     */
    private Boolean isDelta = true;

    private Boolean failOnLowSpace = false;

    private String customBackupNamePrefix;

    public BackupRequestDto() {
    }

    /**
     * Copies each argument unchanged, so a null backupType or isDelta replaces the defaults DIFF
     * and true.
     */
    public BackupRequestDto(BackupTypeDto backupType, String rpName, Boolean isDelta,
                            Boolean failOnLowSpace, String customBackupNamePrefix) {
        this.backupType = backupType;
        this.rpName = rpName;
        this.isDelta = isDelta;
        this.failOnLowSpace = failOnLowSpace;
        this.customBackupNamePrefix = customBackupNamePrefix;
    }

    /**
     * Тип резервной копии.
     */
    @JsonProperty("backupType")
    public BackupTypeDto getBackupType() {
        return backupType;
    }

    public void setBackupType(BackupTypeDto backupType) {
        this.backupType = backupType;
    }

    @JsonProperty("rpName")
    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    /**
     * The annotation pins the JSON key to isDelta for both reading and writing, whatever the
     * getter name would otherwise yield.
     */
    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }

    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }

    @JsonProperty("failOnLowSpace")
    public Boolean getFailOnLowSpace() {
        return failOnLowSpace;
    }

    public void setFailOnLowSpace(Boolean failOnLowSpace) {
        this.failOnLowSpace = failOnLowSpace;
    }

    @JsonProperty("customBackupNamePrefix")
    public String getCustomBackupNamePrefix() {
        return customBackupNamePrefix;
    }

    public void setCustomBackupNamePrefix(String customBackupNamePrefix) {
        this.customBackupNamePrefix = customBackupNamePrefix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() comparison makes subclass instances unequal to this class and keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        BackupRequestDto backupRequest = (BackupRequestDto) o;
        // Compares all five fields, with two nulls counting as equal, so two requests that both
        // leave customBackupNamePrefix unset match on it.
        return Objects.equals(backupType, backupRequest.backupType) &&
                Objects.equals(rpName, backupRequest.rpName) &&
                Objects.equals(isDelta, backupRequest.isDelta) &&
                Objects.equals(failOnLowSpace, backupRequest.failOnLowSpace) &&
                Objects.equals(customBackupNamePrefix, backupRequest.customBackupNamePrefix);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal requests hash alike; changing a field
        // after storing the request in a hash-based collection leaves it under its old hash.
        return Objects.hash(backupType, rpName, isDelta, failOnLowSpace, customBackupNamePrefix);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupRequestDto {\n");

        sb.append("    backupType: ").append(toIndentedString(backupType)).append("\n");
        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    failOnLowSpace: ").append(toIndentedString(failOnLowSpace)).append("\n");
        sb.append("    customBackupNamePrefix: ").append(toIndentedString(customBackupNamePrefix)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }
}
