/*
 * Base for Quartz jobs that launch a route for one cluster. execute reads the cluster id from the
 * trigger group and loads that cluster's issues. checkIssues can veto the run by throwing
 * IllegalStateException, which is logged and ends the run without error. Otherwise the work goes
 * to RouteJobTemplate with the route type function given at construction and the subclass's
 * enrichExchangeDto callback. The setters allow wiring the collaborators without field injection.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.List;
import java.util.function.Function;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class RouteJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(RouteJob.class);
    /**
     * Maps a cluster type to the route type to run; the single-type constructor wraps a fixed type
     * and ignores the cluster type.
     */
    private final Function<ClusterType, RouteType> routeTypeSupplier;
    @Autowired
    private RouteJobTemplate jobTemplate;
    @Autowired
    protected ClusterService clusterService;
    @Autowired
    protected MessageProvider messageProvider;

    public RouteJob(Function<ClusterType, RouteType> routeTypeSupplier) {
        this.routeTypeSupplier = routeTypeSupplier;
    }

    public RouteJob(RouteType routeType) {
        this(ignored -> routeType);
    }

    @Override
    public final void execute(final JobExecutionContext jobExecutionContext) throws JobExecutionException {
        // The trigger group must hold the cluster id as a decimal integer; any other value makes
        // parseInt throw NumberFormatException before issues are loaded.
        int clusterId = Integer.parseInt(jobExecutionContext.getTrigger().getKey().getGroup());
        List<ClusterIssueRecord> issues = clusterService.getIssues(clusterId);
        // Only IllegalStateException is caught here; any other exception from checkIssues
        // propagates to Quartz.
        try {
            checkIssues(issues);
        } catch (IllegalStateException ex) {
            log.error(ex.getMessage());
            return;
        }

        jobTemplate.execute(jobExecutionContext, routeTypeSupplier, this::enrichExchangeDto);
    }

    /**
     * Hook for subclasses; the default accepts any issue list, and throwing IllegalStateException
     * skips this run for the cluster.
     */
    protected void checkIssues(List<ClusterIssueRecord> issues) {
    }

    /**
     * Called back by the template so the subclass can add route attributes for the cluster.
     */
    protected abstract void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster);

    public void setJobTemplate(final RouteJobTemplate jobTemplate) {
        this.jobTemplate = jobTemplate;
    }

    public void setClusterService(final ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    public void setMessageProvider(final MessageProvider messageProvider) {
        this.messageProvider = messageProvider;
    }
}
