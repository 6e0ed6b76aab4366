/*
 * Collects one backup configuration: an id, a stanza name, a status and nested objects for
 * general, timeout, compression, run, workspace, storage and action-data settings. Jackson writes
 * it through the annotated getters and reads it through the no-argument constructor and the
 * setters, mapping each nested object through that object's own class. Only stanzaName and status
 * have defaults; every other field starts null and, under the NON_NULL rule, is left out of the
 * JSON until set. equals, hashCode and toString pass through to the nested objects, so the result
 * of each depends on those objects' own methods.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Настройки бэкапов
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupConfigDto {

    /**
     * ID конфигурации
     */
    private Integer id;

    /**
     * Имя stanza
     */
    private String stanzaName = "seg%c";

    /**
     * Настройка общих настроек резервации
     */
    private BackupGeneralOptionDto generalOps;

    /**
     * Настройка таймаутов
     */
    private BackupTimeoutOptionDto timeoutOps;

    /**
     * Настройка дополнительных параметров выполнения резервации (compression)
     */
    private BackupCompressionOptionDto compressionOps;

    /**
     * Настройка вызовов pg_start/stop_backup()
     */
    private BackupRunOptionDto runOps;

    /**
     * Параметры workspace (использования временных данных)
     */
    private BackupWorkspaceOptionDto workspaceOps;

    /**
     * Статус конфигурации
     */
    private BackupConfigStatusDto status = BackupConfigStatusDto.DRAFT;

    /**
     * Параметры хранилища бэкапов
     */
    private StorageOptionsDto storageOps;

    /**
     * Данные, среди которых может быть ключ к исполнению процесса
     */
    private ActionDataDto actionData;

    /**
     * Leaves every nested option object null rather than building default ones, so
     * getCompressionOps() returns null here until a BackupCompressionOptionDto is set.
     */
    public BackupConfigDto() {
    }

    /**
     * Copies all ten arguments unchanged, so a null stanzaName or status replaces the defaults
     * "seg%c" and DRAFT and is then left out of the JSON.
     */
    public BackupConfigDto(Integer id, String stanzaName, BackupGeneralOptionDto generalOps, BackupTimeoutOptionDto timeoutOps,
                           BackupCompressionOptionDto compressionOps, BackupRunOptionDto runOps,
                           BackupWorkspaceOptionDto workspaceOps, BackupConfigStatusDto status,
                           StorageOptionsDto storageOps, ActionDataDto actionData) {
        this.id = id;
        this.stanzaName = stanzaName;
        this.generalOps = generalOps;
        this.timeoutOps = timeoutOps;
        this.compressionOps = compressionOps;
        this.runOps = runOps;
        this.workspaceOps = workspaceOps;
        this.status = status;
        this.storageOps = storageOps;
        this.actionData = actionData;
    }

    /**
     * ID конфигурации
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Имя stanza
     */
    @JsonProperty("stanzaName")
    public String getStanzaName() {
        return stanzaName;
    }

    public void setStanzaName(String stanzaName) {
        this.stanzaName = stanzaName;
    }

    /**
     * Настройка общих настроек резервации
     */
    @JsonProperty("generalOps")
    public BackupGeneralOptionDto getGeneralOps() {
        return generalOps;
    }

    public void setGeneralOps(BackupGeneralOptionDto generalOps) {
        this.generalOps = generalOps;
    }

    /**
     * Настройка таймаутов
     */
    @JsonProperty("timeoutOps")
    public BackupTimeoutOptionDto getTimeoutOps() {
        return timeoutOps;
    }

    public void setTimeoutOps(BackupTimeoutOptionDto timeoutOps) {
        this.timeoutOps = timeoutOps;
    }

    /**
     * Настройка дополнительных параметров выполнения резервации (compression)
     */
    @JsonProperty("compressionOps")
    public BackupCompressionOptionDto getCompressionOps() {
        // Returns the stored nested object itself, so a setter called on the result changes this
        // configuration, its equality and its hash.
        return compressionOps;
    }

    public void setCompressionOps(BackupCompressionOptionDto compressionOps) {
        this.compressionOps = compressionOps;
    }

    /**
     * Настройка вызовов pg_start/stop_backup()
     */
    @JsonProperty("runOps")
    public BackupRunOptionDto getRunOps() {
        return runOps;
    }

    public void setRunOps(BackupRunOptionDto runOps) {
        this.runOps = runOps;
    }

    /**
     * Параметры workspace (использования временных данных)
     */
    @JsonProperty("workspaceOps")
    public BackupWorkspaceOptionDto getWorkspaceOps() {
        return workspaceOps;
    }

    public void setWorkspaceOps(BackupWorkspaceOptionDto workspaceOps) {
        this.workspaceOps = workspaceOps;
    }

    /**
     * Статус конфигурации
     */
    @JsonProperty("status")
    public BackupConfigStatusDto getStatus() {
        // Starts as DRAFT for an object made by the no-argument constructor or read from JSON
        // without a status property.
        return status;
    }

    public void setStatus(BackupConfigStatusDto status) {
        this.status = status;
    }

    /**
     * Параметры хранилища бэкапов
     */
    @JsonProperty("storageOps")
    public StorageOptionsDto getStorageOps() {
        return storageOps;
    }

    public void setStorageOps(StorageOptionsDto storageOps) {
        this.storageOps = storageOps;
    }

    /**
     * Данные, среди которых может быть ключ к исполнению процесса
     */
    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() comparison makes a subclass instance never equal to a plain BackupConfigDto,
        // keeping the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        BackupConfigDto backupConfig = (BackupConfigDto) o;
        // Objects.equals hands each nested object to its own equals and counts two nulls as a
        // match, so two configurations that both lack compressionOps agree on that field.
        return Objects.equals(id, backupConfig.id) &&
                Objects.equals(stanzaName, backupConfig.stanzaName) &&
                Objects.equals(generalOps, backupConfig.generalOps) &&
                Objects.equals(timeoutOps, backupConfig.timeoutOps) &&
                Objects.equals(compressionOps, backupConfig.compressionOps) &&
                Objects.equals(runOps, backupConfig.runOps) &&
                Objects.equals(workspaceOps, backupConfig.workspaceOps) &&
                Objects.equals(status, backupConfig.status) &&
                Objects.equals(storageOps, backupConfig.storageOps) &&
                Objects.equals(actionData, backupConfig.actionData);
    }

    @Override
    public int hashCode() {
        // Objects.hash folds in the hashCode of every nested object, so for instance calling
        // setProcessMax on the stored compression options changes this configuration's hash as
        // well.
        return Objects.hash(id, stanzaName, generalOps, timeoutOps, compressionOps, runOps, workspaceOps, status, storageOps, actionData);
    }

    /**
     * Nested objects are printed by their own toString and then re-indented, so a nested
     * BackupCompressionOptionDto shows its field lines eight spaces in and its closing brace four
     * spaces in.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupConfigDto {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    stanzaName: ").append(toIndentedString(stanzaName)).append("\n");
        sb.append("    generalOps: ").append(toIndentedString(generalOps)).append("\n");
        sb.append("    timeoutOps: ").append(toIndentedString(timeoutOps)).append("\n");
        sb.append("    compressionOps: ").append(toIndentedString(compressionOps)).append("\n");
        sb.append("    runOps: ").append(toIndentedString(runOps)).append("\n");
        sb.append("    workspaceOps: ").append(toIndentedString(workspaceOps)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    storageOps: ").append(toIndentedString(storageOps)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the word null, so toString works on a configuration whose nested
        // objects were never set.
        if (o == null) {
            return "null";
        }
        // Each line break of the nested text gains four spaces, which stacks with the four spaces
        // the nested class already writes before its own fields.
        return o.toString().replace("\n", "\n    ");
    }
}
