/*
 * Carries a restore request made of a RestoreTargetDto plus restore options, as a mutable bean
 * that Jackson reads and writes as JSON. Most options start with defaults: an empty database list,
 * three flags set to true, processMax 1, mirror mode NO and isRunVerify false. A JSON body that
 * omits one of these keys therefore yields the default rather than null. equals, hashCode and
 * toString all work over the same eight fields.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every field except restoreTarget starts non-null, so a freshly built instance serialises all of
 * them, and only restoreTarget is dropped until it is set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreRequestAdpgDto {

    /**
     * The only field with no initial value, so it stays null after the no-arg constructor until
     * set. equals, hashCode and toString then rely on RestoreTargetDto's own versions of those
     * methods.
     */
    private RestoreTargetDto restoreTarget;
    /**
     * Each no-arg instance gets its own empty list, so adding to one request's list never touches
     * another's. The setter and the all-argument constructor replace it with the caller's list by
     * reference, which may be null.
     */
    private List<String> restoredDatabases = new ArrayList<>();
    private Boolean isDelta = true;
    private Boolean isForce = true;
    /**
     * Starts at 1, and the class applies no range check, so zero, negative or null values pass
     * through as given.
     */
    private Integer processMax = 1;
    private Boolean isRetry = true;
    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;
    private Boolean isRunVerify = false;

    public RestoreRequestAdpgDto() {
    }

    /**
     * Takes every field explicitly and bypasses the initialisers. Passing null for isDelta, for
     * example, yields null rather than true, and that key is then omitted from the JSON.
     */
    public RestoreRequestAdpgDto(RestoreTargetDto restoreTarget, List<String> restoredDatabases, Boolean isDelta, Boolean isForce, Integer processMax, Boolean isRetry, MirrorRestoreModeDto mirrorRestoreMode, Boolean isRunVerify) {
        this.restoreTarget = restoreTarget;
        this.restoredDatabases = restoredDatabases;
        this.isDelta = isDelta;
        this.isForce = isForce;
        this.processMax = processMax;
        this.isRetry = isRetry;
        this.mirrorRestoreMode = mirrorRestoreMode;
        this.isRunVerify = isRunVerify;
    }

    /**
     * Get restoreTarget
     * @return restoreTarget
     */

    @JsonProperty("restoreTarget")
    public RestoreTargetDto getRestoreTarget() {
        // Returns the nested target object itself, so edits made to it also change this request.
        return restoreTarget;
    }

    public void setRestoreTarget(RestoreTargetDto restoreTarget) {
        this.restoreTarget = restoreTarget;
    }

    /**
     * Get restoredDatabases
     * @return restoredDatabases
     */

    @JsonProperty("restoredDatabases")
    public List<String> getRestoredDatabases() {
        // Returns the live list, either the per-instance default or the one a caller supplied.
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


    /**
     * Compares field by field with Objects.equals. List.equals is order-sensitive, so two requests
     * differing only in restoredDatabases order, such as [a, b] and [b, a], are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreRequestAdpgDto restoreRequestAdpg = (RestoreRequestAdpgDto) o;
        return Objects.equals(this.restoreTarget, restoreRequestAdpg.restoreTarget) &&
                Objects.equals(this.restoredDatabases, restoreRequestAdpg.restoredDatabases) &&
                Objects.equals(this.isDelta, restoreRequestAdpg.isDelta) &&
                Objects.equals(this.isForce, restoreRequestAdpg.isForce) &&
                Objects.equals(this.processMax, restoreRequestAdpg.processMax) &&
                Objects.equals(this.isRetry, restoreRequestAdpg.isRetry) &&
                Objects.equals(this.mirrorRestoreMode, restoreRequestAdpg.mirrorRestoreMode) &&
                Objects.equals(this.isRunVerify, restoreRequestAdpg.isRunVerify);
    }

    /**
     * Objects.hash runs over the eight fields that equals uses. restoreTarget contributes through
     * its own hashCode, which has to agree with its equals for this hash to stay consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(restoreTarget, restoredDatabases, isDelta, isForce, processMax, isRetry, mirrorRestoreMode, isRunVerify);
    }

    /**
     * If restoreTarget prints across several lines, toIndentedString shifts those lines right so
     * they sit under the restoreTarget entry.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreRequestAdpgDto {\n");

        sb.append("    restoreTarget: ").append(toIndentedString(restoreTarget)).append("\n");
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
        // The null guard keeps an unset field such as restoreTarget printable.
        if (o == null) {
            return "null";
        }
        // Only line breaks are changed, so a single-line value such as 1 or true comes back
        // unchanged.
        return o.toString().replace("\n", "\n    ");
    }

}
