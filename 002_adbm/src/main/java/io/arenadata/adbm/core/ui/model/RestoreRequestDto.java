/*
 * Carries a restore request that names its source by an rpName string, together with restore
 * options, as a mutable JSON bean bound by Jackson. Its option fields, defaults and methods match
 * RestoreRequestAdpgDto's, with the String rpName taking the place of a RestoreTargetDto. equals,
 * hashCode and toString each cover the same eight fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A null rpName is left out of the JSON, while the defaulted fields are written even if never
 * touched.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreRequestDto {


    /**
     * Has no initial value, so a request deserialised from JSON without an rpName key keeps it
     * null.
     */
    private String rpName;
    private List<String> restoredDatabases = new ArrayList<>();
    private Boolean isDelta = true;
    private Boolean isForce = true;
    /**
     * An Integer rather than an int, so JSON can carry null here. The value 1 remains when the key
     * is absent.
     */
    private Integer processMax = 1;
    private Boolean isRetry = true;
    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;
    private Boolean isRunVerify = false;

    /**
     * After Jackson creates the object here, it calls setters only for keys present in the input.
     * An explicit JSON null therefore overrides a default, while a missing key keeps it.
     */
    public RestoreRequestDto() {
    }

    /**
     * Every argument is stored as given, including null, and the list argument is kept by
     * reference rather than copied.
     */
    public RestoreRequestDto(String rpName, List<String> restoredDatabases, Boolean isDelta, Boolean isForce, Integer processMax, Boolean isRetry, MirrorRestoreModeDto mirrorRestoreMode, Boolean isRunVerify) {
        this.rpName = rpName;
        this.restoredDatabases = restoredDatabases;
        this.isDelta = isDelta;
        this.isForce = isForce;
        this.processMax = processMax;
        this.isRetry = isRetry;
        this.mirrorRestoreMode = mirrorRestoreMode;
        this.isRunVerify = isRunVerify;
    }

    /**
     * Get rpName
     * @return rpName
     */

    @JsonProperty("rpName")
    public String getRpName() {
        // Returned without trimming or validation. An empty string is non-null, so it is still
        // serialised.
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    /**
     * Get restoredDatabases
     * @return restoredDatabases
     */

    @JsonProperty("restoredDatabases")
    public List<String> getRestoredDatabases() {
        return restoredDatabases;
    }

    public void setRestoredDatabases(List<String> restoredDatabases) {
        this.restoredDatabases = restoredDatabases;
    }

    /**
     * Get isDelta
     * @return isDelta
     */

    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }

    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }

    /**
     * Get isForce
     * @return isForce
     */

    @JsonProperty("isForce")
    public Boolean getIsForce() {
        return isForce;
    }

    public void setIsForce(Boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * Get processMax
     * @return processMax
     */

    @JsonProperty("processMax")
    public Integer getProcessMax() {
        return processMax;
    }

    public void setProcessMax(Integer processMax) {
        this.processMax = processMax;
    }

    /**
     * Get isRetry
     * @return isRetry
     */

    @JsonProperty("isRetry")
    public Boolean getIsRetry() {
        return isRetry;
    }

    public void setIsRetry(Boolean isRetry) {
        this.isRetry = isRetry;
    }

    /**
     * Get mirrorRestoreMode
     * @return mirrorRestoreMode
     */

    @JsonProperty("mirrorRestoreMode")
    public MirrorRestoreModeDto getMirrorRestoreMode() {
        return mirrorRestoreMode;
    }

    public void setMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreMode) {
        this.mirrorRestoreMode = mirrorRestoreMode;
    }

    /**
     * Get isRunVerify
     * @return isRunVerify
     */

    @JsonProperty("isRunVerify")
    public Boolean getIsRunVerify() {
        return isRunVerify;
    }

    public void setIsRunVerify(Boolean isRunVerify) {
        this.isRunVerify = isRunVerify;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreRequestDto restoreRequest = (RestoreRequestDto) o;
        // rpName is compared by String content, and restoredDatabases element by element in order.
        return Objects.equals(this.rpName, restoreRequest.rpName) &&
                Objects.equals(this.restoredDatabases, restoreRequest.restoredDatabases) &&
                Objects.equals(this.isDelta, restoreRequest.isDelta) &&
                Objects.equals(this.isForce, restoreRequest.isForce) &&
                Objects.equals(this.processMax, restoreRequest.processMax) &&
                Objects.equals(this.isRetry, restoreRequest.isRetry) &&
                Objects.equals(this.mirrorRestoreMode, restoreRequest.mirrorRestoreMode) &&
                Objects.equals(this.isRunVerify, restoreRequest.isRunVerify);
    }

    @Override
    public int hashCode() {
        // Objects.hash packs the eight values into an array and combines their hashes, counting
        // null as 0, so it stays consistent with the fields equals compares.
        return Objects.hash(rpName, restoredDatabases, isDelta, isForce, processMax, isRetry, mirrorRestoreMode, isRunVerify);
    }

    @Override
    public String toString() {
        // Each line holds a field name, a colon and the value. For example, a default instance
        // prints "rpName: null" and "restoredDatabases: []" as its first two field lines.
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreRequestDto {\n");

        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
        sb.append("    restoredDatabases: ").append(toIndentedString(restoredDatabases)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
        sb.append("    processMax: ").append(toIndentedString(processMax)).append("\n");
        sb.append("    isRetry: ").append(toIndentedString(isRetry)).append("\n");
        sb.append("    mirrorRestoreMode: ").append(toIndentedString(mirrorRestoreMode)).append("\n");
        sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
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
        // The replacement runs over the whole string, so a value containing n line breaks gains
        // 4×n spaces.
        return o.toString().replace("\n", "\n    ");
    }

}
