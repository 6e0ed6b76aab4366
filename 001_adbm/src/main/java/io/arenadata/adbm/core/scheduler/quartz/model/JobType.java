/*
 * Catalog of the Quartz jobs: each constant pairs a job name and a trigger name with the
 * org.quartz.Job class to run. Lombok generates the three-argument constructor and the getters.
 * The two static lookups turn a stored job or trigger name back into its constant by scanning
 * values(). All names shown are distinct, so each name resolves to exactly one constant.
 */
package io.arenadata.adbm.core.scheduler.quartz.model;

import io.arenadata.adbm.core.scheduler.quartz.job.ActualizeAgentRolesJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CheckAggregationTimeoutJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CleanupDatabaseJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CleanupJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CreateRestorePointJob;
import io.arenadata.adbm.core.scheduler.quartz.job.UpdateActionStatusJob;
import io.arenadata.adbm.core.scheduler.quartz.job.UpdateClusterInfoJob;
import io.arenadata.adbm.core.scheduler.quartz.job.backup.StartDiffBackupJob;
import io.arenadata.adbm.core.scheduler.quartz.job.backup.StartFullBackupJob;
import io.arenadata.adbm.core.scheduler.quartz.job.backup.StartIncrBackupJob;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.quartz.Job;

@Getter
@AllArgsConstructor
public enum JobType {
  /**
   * Arguments follow field order: job name, trigger name, then the Job class.
   */
  START_DIFF_BACKUP(
      "start_diff_backup_job",
      "start_diff_backup_trigger",
      StartDiffBackupJob.class
  ),
  START_FULL_BACKUP(
      "start_full_backup_job",
      "start_full_backup_trigger",
      StartFullBackupJob.class
  ),
  START_INCR_BACKUP(
      "start_incr_backup_job",
      "start_incr_backup_trigger",
      StartIncrBackupJob.class
  ),
  /**
   * Uses hyphens, unlike the other names; lookups compare exactly, so stored names must keep this
   * spelling.
   */
  RESTORE_POINT(
      "restore-point_job",
      "restore-point_trigger",
      CreateRestorePointJob.class
  ),
  CLEANUP(
      "cleanup_job",
      "cleanup_trigger",
      CleanupJob.class
  ),
  CHECK_AGGREGATION_TIMEOUT(
      "check_aggregation_timeout_job",
      "check_aggregation_timeout_trigger",
      CheckAggregationTimeoutJob.class
  ),
  CLEANUP_DATABASE(
          "cleanup_database_job",
          "cleanup_database_trigger",
          CleanupDatabaseJob.class
  ),
  UPDATE_ACTION_STATUS(
          "update_action_status_job",
          "update_action_status_trigger",
          UpdateActionStatusJob.class
  ),
  ACTUALIZE_AGENT_ROLES(
          "actualize_agent_roles_job",
          "actualize_agent_roles_trigger",
          ActualizeAgentRolesJob.class
  ),
  UPDATE_CLUSTER_INFO(
          "update_cluster_info_job",
          "update_cluster_info_trigger",
          UpdateClusterInfoJob.class
  );

  /**
   * Matched with case-sensitive equals by fromJobNameValue; if two constants shared a name, the
   * first declared would win.
   */
  private final String jobName;
  private final String triggerName;
  private final Class<? extends Job> jobClass;

  /**
   * Scans in declaration order. A null or unmatched name, e.g. "cleanup" without the "_job"
   * suffix, throws IllegalArgumentException instead of returning null.
   */
  public static JobType fromJobNameValue(String value) {
    for (JobType j : values()) {
      if (j.jobName.equals(value)) {
        return j;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }

  /**
   * Same scan over trigger names, so "cleanup_trigger" resolves to CLEANUP while "cleanup_job"
   * throws here.
   */
  public static JobType fromTriggerNameValue(String value) {
    for (JobType j : values()) {
      if (j.triggerName.equals(value)) {
        return j;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
