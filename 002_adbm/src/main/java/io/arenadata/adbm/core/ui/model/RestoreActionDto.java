/*
 * Holds the options of a restore action in a mutable bean that Jackson maps to and from JSON. Each
 * getter pins its JSON key, and the class-level NON_NULL setting drops null fields on output.
 * Jackson can build an instance through the no-arg constructor and setters, while code can fill
 * every field at once through the all-argument constructor. equals, hashCode and toString all
 * cover the same nine fields, so instances with matching values compare equal, hash alike and
 * print the same.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * NON_NULL leaves out only null values when serialising. mirrorRestoreMode and isRunVerify start
 * non-null, so they are written unless set to null, and an empty databases list is still written
 * as [].
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreActionDto {

    /**
     * The flags are Boolean wrappers, so each has three states, and a null flag is left out of the
     * JSON entirely.
     */
    private Boolean isRetry;
    /**
     * Kept by reference: the constructor and setter store the caller's list and the getter hands
     * that same list back, so changes made on either side show up in this object and in its equals
     * and hashCode.
     */
    private List<String> databases;
    private Boolean isForce;
    private Integer restorePointId;
    private Boolean isDelta;
    private Boolean isForceRestore;
    private Integer processMax;
    /**
     * These initialisers apply only when the no-arg constructor runs. The all-argument constructor
     * overwrites them, so passing null there leaves mirrorRestoreMode null instead of NO.
     */
    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;
    private Boolean isRunVerify = false;

    /**
     * Jackson's default binding creates the object here and then calls setters only for keys
     * present in the JSON. Absent keys therefore keep their initial values: null, or NO and false
     * for the two defaulted fields.
     */
    public RestoreActionDto() {
    }

    public RestoreActionDto(Boolean isRetry, List<String> databases, Boolean isForce, Integer restorePointId, Boolean isDelta, Boolean isForceRestore, Integer processMax, MirrorRestoreModeDto mirrorRestoreMode, Boolean isRunVerify) {
        this.isRetry = isRetry;
        this.databases = databases;
        this.isForce = isForce;
        this.restorePointId = restorePointId;
        this.isDelta = isDelta;
        this.isForceRestore = isForceRestore;
        this.processMax = processMax;
        this.mirrorRestoreMode = mirrorRestoreMode;
        this.isRunVerify = isRunVerify;
    }

    /**
     * Get isRetry
     * @return isRetry
     */

    @JsonProperty("isRetry")
    public Boolean getIsRetry() {
        // Returns the stored wrapper as is, so unboxing it to a primitive boolean throws
        // NullPointerException when it was never set.
        return isRetry;
    }

    public void setIsRetry(Boolean isRetry) {
        this.isRetry = isRetry;
    }

    /**
     * Get databases
     * @return databases
     */

    @JsonProperty("databases")
    public List<String> getDatabases() {
        return databases;
    }

    public void setDatabases(List<String> databases) {
        this.databases = databases;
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
     * Get restorePointId
     * @return restorePointId
     */

    @JsonProperty("restorePointId")
    public Integer getRestorePointId() {
        return restorePointId;
    }

    public void setRestorePointId(Integer restorePointId) {
        this.restorePointId = restorePointId;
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
     * Get isForceRestore
     * @return isForceRestore
     */

    @JsonProperty("isForceRestore")
    public Boolean getIsForceRestore() {
        return isForceRestore;
    }

    public void setIsForceRestore(Boolean isForceRestore) {
        this.isForceRestore = isForceRestore;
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
     * Compares all nine fields with Objects.equals, which treats two nulls as equal. The getClass
     * check means a subclass instance is never equal to an instance of this class, which keeps
     * equals symmetric. databases is compared by List.equals, so ["a","b"] and ["b","a"] differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreActionDto restoreAction = (RestoreActionDto) o;
        return Objects.equals(this.isRetry, restoreAction.isRetry) &&
                Objects.equals(this.databases, restoreAction.databases) &&
                Objects.equals(this.isForce, restoreAction.isForce) &&
                Objects.equals(this.restorePointId, restoreAction.restorePointId) &&
                Objects.equals(this.isDelta, restoreAction.isDelta) &&
                Objects.equals(this.isForceRestore, restoreAction.isForceRestore) &&
                Objects.equals(this.processMax, restoreAction.processMax) &&
                Objects.equals(this.mirrorRestoreMode, restoreAction.mirrorRestoreMode) &&
                Objects.equals(this.isRunVerify, restoreAction.isRunVerify);
    }

    /**
     * Hashes the same nine fields that equals compares, so equal objects share a hash. Every field
     * is mutable, so changing one while the object is a HashSet element or HashMap key leaves it
     * in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isRetry, databases, isForce, restorePointId, isDelta, isForceRestore, processMax, mirrorRestoreMode, isRunVerify);
    }

    /**
     * Builds a multi-line dump with one field per line, each indented four spaces. Each value
     * passes through toIndentedString so that nested multi-line values stay aligned inside this
     * block.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreActionDto {\n");

        sb.append("    isRetry: ").append(toIndentedString(isRetry)).append("\n");
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
        sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
        sb.append("    restorePointId: ").append(toIndentedString(restorePointId)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    isForceRestore: ").append(toIndentedString(isForceRestore)).append("\n");
        sb.append("    processMax: ").append(toIndentedString(processMax)).append("\n");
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
        // Prints the literal text null instead of failing on o.toString().
        if (o == null) {
            return "null";
        }
        // For example, a nested value printing as the lines "class X {", "    a: 1", "}" gets four
        // extra spaces before its second and third lines, so it nests one level deeper.
        return o.toString().replace("\n", "\n    ");
    }

}
