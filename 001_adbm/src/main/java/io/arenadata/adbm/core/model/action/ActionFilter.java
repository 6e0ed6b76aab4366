/*
 * Action search criteria built via Lombok's builder; having only getters, a changed copy comes
 * from toBuilder(), and equality compares every field.
 */
package io.arenadata.adbm.core.model.action;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.UUID;

@Builder(toBuilder = true)
@Getter
@EqualsAndHashCode
public class ActionFilter {

    private Integer clusterId;
    private String username;
    private ActionCommandType type;
    private PeriodCriteria periodCriteria;
    private Integer offset;
    private Integer limit;
    private String sortField;
    private String sortDirection;
    private ActionStatus status;
    /**
     * Final, unlike its neighbours, but still set by the builder; unset fields stay null.
     */
    private final UUID actionId;
    private String actionName;
}
