/*
 * Static string helpers for host names, database versions and stanza names.
 */
package io.arenadata.adbm.common.utils;

import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

    private Utils() {
    }

    /**
     * Host name without its domain: "sdw1.example.com" gives "sdw1".
     */
    public static String getShortName(String hostName) {
        // A name without a dot is returned unchanged; a null name throws NullPointerException.
        int dot = hostName.indexOf('.');
        return dot < 0 ? hostName : hostName.substring(0, dot);
    }

    /**
     * "major.minor" of a database version string, or null when the string holds no version.
     */
    public static String extractShortDbVersion(String fullVersion) {
        // ADB's pattern is tried first so that its version wins over the PostgreSQL version
        // earlier in the same string.
        for (Pattern pattern : new Pattern[]{ClusterVersionPatterns.ADB_PATTERN,
                ClusterVersionPatterns.INTERNAL_CLUSTER_VERSION_PATTERN}) {
            Matcher matcher = pattern.matcher(fullVersion);
            // find, not matches, so text around the version is allowed.
            if (matcher.find()) {
                return matcher.group(1) + "." + matcher.group(2);
            }
        }
        return null;
    }

    /**
     * Stanza names end with "-" and the timeline id (prefix + segment id + "-" + timeline id).
     */
    public static int getTimelineIdFromStanza(String stanzaName) {
        // With no dash, lastIndexOf gives -1 and the whole name is parsed; e.g. "x-3-5" gives 5.
        return Integer.parseInt(stanzaName.substring(stanzaName.lastIndexOf('-') + 1));
    }
}
