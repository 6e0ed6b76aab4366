package io.arenadata.adbm.core.scheduler;

public interface SchedulerService {

    /**
     * Schedule restore point job
     *
     * @param clusterId            cluster identifier
     * @param cron                 cron expression
     */
    void scheduleRestorePoint(int clusterId, String cron);

    /**
     * Schedule backup diff job
     *
     * @param clusterId            cluster identifier
     * @param cron                 cron expression
     */
    void scheduleStartDiffBackup(int clusterId, String cron);

    /**
     * Schedule backup full job
     *
     * @param clusterId            cluster identifier
     * @param cron                 cron expression
     */
    void scheduleStartFullBackup(int clusterId, String cron);

    /**
     * Schedule backup incr job
     *
     * @param clusterId            cluster identifier
     * @param cron                 cron expression
     */
    void scheduleStartIncrBackup(int clusterId, String cron);

    /**
     * Schedule cleanup job
     *
     * @param clusterId            cluster identifier
     * @param cron                 cron expression
     */
    void scheduleCleanup(int clusterId, String cron);

    /**
     * Removes every job type's trigger in the given group. In QuartzService the group is the
     * cluster id as a string.
     */
    void unScheduleByTriggerGroup(String triggerGroup);
    /**
     * Removes one trigger, found by name and group. The stored job stays, because jobs are stored
     * durably.
     */
    void unScheduleTriggerInTriggerGroup(String triggerGroup, String triggerName);
}
