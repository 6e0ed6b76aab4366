/*
 * Carries five schedule strings named as cron fields: one each for diff, full and incr backups,
 * one for restore points and one for cleanup. Each is independent and optional: Jackson fills
 * whichever keys are present through the no-argument constructor, and serialization omits any
 * still null. The strings are stored unparsed, so no schedule syntax is checked anywhere in this
 * class. equals, hashCode and toString cover all five.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateScheduleDto {

  /**
   * A null schedule is left out of the JSON; an empty string is not null, so it is written,
   * compared and hashed like any other value.
   */
  @JsonProperty("backupDiffCron")
  private String backupDiffCron;

  @JsonProperty("backupFullCron")
  private String backupFullCron;

  @JsonProperty("backupIncrCron")
  private String backupIncrCron;

  @JsonProperty("restorePointCron")
  private String restorePointCron;

  @JsonProperty("cleanupCron")
  private String cleanupCron;

  public CreateScheduleDto() {
  }

  /**
   * Assigns the five strings as given, with no trimming or validation.
   */
  public CreateScheduleDto(String backupDiffCron, String backupFullCron, String backupIncrCron,
      String restorePointCron, String cleanupCron) {
    this.backupDiffCron = backupDiffCron;
    this.backupFullCron = backupFullCron;
    this.backupIncrCron = backupIncrCron;
    this.restorePointCron = restorePointCron;
    this.cleanupCron = cleanupCron;
  }

  /**
   * Get backupDiffCron
   *
   * @return backupDiffCron
   **/
  public String getBackupDiffCron() {
    return backupDiffCron;
  }

  /**
   * Stores the text unchanged; an invalid expression is accepted here.
   */
  public void setBackupDiffCron(String backupDiffCron) {
    this.backupDiffCron = backupDiffCron;
  }

  /**
   * Get backupFullCron
   *
   * @return backupFullCron
   **/
  public String getBackupFullCron() {
    return backupFullCron;
  }

  public void setBackupFullCron(String backupFullCron) {
    this.backupFullCron = backupFullCron;
  }

  /**
   * Get backupIncrCron
   *
   * @return backupIncrCron
   **/
  public String getBackupIncrCron() {
    return backupIncrCron;
  }

  public void setBackupIncrCron(String backupIncrCron) {
    this.backupIncrCron = backupIncrCron;
  }

  /**
   * Get restorePointCron
   *
   * @return restorePointCron
   **/
  public String getRestorePointCron() {
    return restorePointCron;
  }

  public void setRestorePointCron(String restorePointCron) {
    this.restorePointCron = restorePointCron;
  }

  /**
   * Get cleanupCron
   *
   * @return cleanupCron
   **/
  public String getCleanupCron() {
    return cleanupCron;
  }

  public void setCleanupCron(String cleanupCron) {
    this.cleanupCron = cleanupCron;
  }

  /**
   * Compares the strings exactly, so schedules differing only in spacing, such as "0 0 * * *" and
   * "0  0 * * *", are not equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateScheduleDto createSchedule = (CreateScheduleDto) o;
    return Objects.equals(this.backupDiffCron, createSchedule.backupDiffCron) &&
        Objects.equals(this.backupFullCron, createSchedule.backupFullCron) &&
        Objects.equals(this.backupIncrCron, createSchedule.backupIncrCron) &&
        Objects.equals(this.restorePointCron, createSchedule.restorePointCron) &&
        Objects.equals(this.cleanupCron, createSchedule.cleanupCron);
  }

  /**
   * Hashes the same five strings equals compares, so equal schedules get equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(backupDiffCron, backupFullCron, backupIncrCron, restorePointCron, cleanupCron);
  }

  /**
   * Prints one field per line, indented by four spaces, with null fields shown as null.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateScheduleDto {\n");

    sb.append("    backupDiffCron: ").append(toIndentedString(backupDiffCron)).append("\n");
    sb.append("    backupFullCron: ").append(toIndentedString(backupFullCron)).append("\n");
    sb.append("    backupIncrCron: ").append(toIndentedString(backupIncrCron)).append("\n");
    sb.append("    restorePointCron: ").append(toIndentedString(restorePointCron)).append("\n");
    sb.append("    cleanupCron: ").append(toIndentedString(cleanupCron)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // For a single-line cron string this returns the text unchanged, since it contains no newline
    // to indent.
    return o.toString().replace("\n", "\n    ");
  }
}
