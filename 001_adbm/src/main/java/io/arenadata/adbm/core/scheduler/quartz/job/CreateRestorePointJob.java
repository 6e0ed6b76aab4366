package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CreateRestorePointJob extends RouteJob {
    public CreateRestorePointJob() {
        super(RouteType.CREATE_RESTORE_POINT);
    }

    @Override
    protected void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster) {
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
    }

    /**
     * A null or empty issue list never blocks the run.
     */
    @Override
    protected void checkIssues(List<ClusterIssueRecord> issues) {
        if (CollectionUtils.isEmpty(issues)) {
            return;
        }
        // Any archiving_failure issue cancels restore point creation. RouteJob.execute catches
        // this IllegalStateException, logs its message and skips the route.
        boolean hasArchivingIssues = issues.stream()
                .anyMatch(issue -> issue.getIssueType().equals(ClusterIssueType.archiving_failure));
        if (hasArchivingIssues) {
            ClusterEntity cluster = clusterService.getActive(issues.get(0).getId());
            throw new IllegalStateException(
                    messageProvider.get(TranslatedMessage.CLUSTER_HAS_ARCHIVING_ISSUES, cluster.getName(), cluster.getGuid())
            );
        }
    }
}
