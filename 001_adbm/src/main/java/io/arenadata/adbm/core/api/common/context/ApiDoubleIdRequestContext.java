/*
 * Adds two int path ids to the caller details of BaseRequestContext. Equality and toString include
 * the inherited fields as well as id1 and id2.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context with two ids taken from the path, in the order the factory reads them.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ApiDoubleIdRequestContext extends BaseRequestContext {

    private final int id1;
    private final int id2;

    /**
     * id1 and id2 are positional ints, so passing them in the wrong order compiles and gives a
     * context for the other pair.
     */
    public ApiDoubleIdRequestContext(String currentUsername, String host, String userIp, String userSession,
                                     String userForwardedIp, int id1, int id2) {
        super(currentUsername, host, userIp, userSession, userForwardedIp);
        this.id1 = id1;
        this.id2 = id2;
    }
}
