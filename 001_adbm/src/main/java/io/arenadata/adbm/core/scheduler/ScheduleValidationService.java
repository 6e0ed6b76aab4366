package io.arenadata.adbm.core.scheduler;

import java.util.Optional;

/**
 * An empty Optional means the cron expression is accepted. A present value holds the rejection
 * message.
 */
public interface ScheduleValidationService {

    /**
     * Validate cron expression and interval to start next iteration
     *
     * @param triggerKeyName trigger key name
     * @param cron cron expression
     * @return validation result if {@link Optional#isPresent()}
     */
    Optional<String> validateCronExpressionInterval(String triggerKeyName, String cron);


}
