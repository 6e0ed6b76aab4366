/*
 * Loads every component version row and groups the rows into lists keyed by the string form of
 * their major version.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.db.model.Tables;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
public class ComponentRepository {

    DSLContext dsl;

    public Map<String, List<ComponentVersionRecord>> getComponentMap() {
        List<ComponentVersionRecord> componentVersions = dsl.fetch(Tables.COMPONENT_VERSION);
        // The grouping key is getMajorVersion().toString(), so a null major version throws
        // NullPointerException. For example, rows with majors 6, 6 and 7 give keys "6" and "7"
        // with lists of two rows and one row.
        return componentVersions.stream()
                .collect(
                        Collectors.groupingBy(cvr -> cvr.getMajorVersion().toString()));
    }
}
