/*
 * Pairs a filter string with the list of parameter values it uses.
 */
package io.arenadata.adbm.core.service.filter;

import java.util.List;

public interface QueryFilter {
    String getFilter();

    List<Object> getParams();
}
