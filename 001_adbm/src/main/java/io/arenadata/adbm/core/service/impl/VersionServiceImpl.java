/*
 * Looks up component version requirements by a cluster's major version and checks a cluster's
 * version against its allowed range. The table maps a major version string to its
 * ComponentVersionRecords; it is loaded from ComponentRepository when the service is built and
 * loaded again by refreshVersions. getComponentVersions takes the major version from the version
 * string with a pattern chosen by cluster type and uses it as the map key. checkClusterVersion
 * then finds the cluster component's min and max and hands them to VersionService.checkVersion.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.impl.ComponentRepository;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Service;

@Service
public class VersionServiceImpl implements VersionService {

    private final ComponentRepository componentRepository;

    /**
     * Not final because refreshVersions replaces the whole map; callers holding the list from an
     * earlier lookup keep the old records.
     */
    private Map<String, List<ComponentVersionRecord>> versionMap;

    public VersionServiceImpl(ComponentRepository componentRepository) {
        this.versionMap = componentRepository.getComponentMap();
        this.componentRepository = componentRepository;
    }

    @Override
    public void refreshVersions() {
        this.versionMap = componentRepository.getComponentMap();
    }

    @Override
    public List<ComponentVersionRecord> getComponentVersions(String clusterVer, ClusterType clusterType) {
        // Any type other than ADB uses the internal pattern, and find accepts a match anywhere in
        // the string, not only one covering the whole of it.
        Pattern pattern = clusterType == ClusterType.ADB ? ClusterVersionPatterns.ADB_PATTERN :
                ClusterVersionPatterns.INTERNAL_CLUSTER_VERSION_PATTERN;
        Matcher clusterVersion = pattern.matcher(clusterVer);
        if (!clusterVersion.find()) {
            throw new IllegalArgumentException("Unable to find major cluster version: " + clusterVer);
        }
        // Group 1 of the pattern is the map key, so the key format has to match how
        // ComponentRepository builds the map; an unknown major version throws instead of returning
        // an empty list.
        List<ComponentVersionRecord> componentVersions = versionMap.get(clusterVersion.group(1));
        if (componentVersions == null) {
            throw new IllegalArgumentException("No component version requirements are available for cluster version "
                    + clusterVer);
        }
        return componentVersions;
    }

    @Override
    public boolean checkClusterVersion(ClusterEntity cluster) {
        String version = cluster.getVersion();
        List<ComponentVersionRecord> componentVersions = getComponentVersions(version, cluster.getType());
        // Only the first record whose component name is cluster sets the bounds; with no such
        // record the check throws rather than returning false.
        ComponentVersionRecord clusterVersion = componentVersions.stream()
                .filter(cvr -> cvr.getComponentName() == ComponentName.cluster)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Couldn't find cluster version boundaries."));
        Pattern pattern = cluster.getType() == ClusterType.ADB ? ClusterVersionPatterns.ADB_PATTERN : ClusterVersionPatterns.INTERNAL_CLUSTER_VERSION_PATTERN;
        // Tells checkVersion how many numeric groups of the pattern to compare: three for ADB, two
        // for any other type.
        int versionNumberGroups = cluster.getType() == ClusterType.ADB ? 3 : 2;
        return VersionService.checkVersion(pattern, version, clusterVersion.getComponentMinVer(),
                clusterVersion.getComponentMaxVer(), versionNumberGroups);
    }

    public ComponentRepository getComponentRepository() {
        return this.componentRepository;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect later lookups.
     */
    public Map<String, List<ComponentVersionRecord>> getVersionMap() {
        return this.versionMap;
    }
}
