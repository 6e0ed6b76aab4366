// Stand-in for the agent, for tests and local runs; it never touches real clusters or storage.
// The command line of both agent stand-ins.
package io.arenadata.adbm.stubs.agent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Options {
    public final String eureka;
    public final String clusterName;
    public final String clusterGuid;
    public final int hosts;
    public final int port;
    public final String version;
    public final int segmentsPerHost;

    private Options(Map<String, String> values, String defaultVersion) {
        String url = values.getOrDefault("eureka", "http://127.0.0.1:8761/eureka/");
        eureka = url.endsWith("/") ? url : url + "/";
        clusterName = values.getOrDefault("cluster-name", "stub");
        clusterGuid = UUID.fromString(values.getOrDefault("cluster-guid", UUID.nameUUIDFromBytes(clusterName.getBytes()).toString())).toString();
        hosts = Integer.parseInt(values.getOrDefault("hosts", "3"));
        port = Integer.parseInt(values.getOrDefault("port", "9100"));
        version = values.getOrDefault("version", defaultVersion);
        segmentsPerHost = Integer.parseInt(values.getOrDefault("segments-per-host", "2"));
        if (hosts < 1 || segmentsPerHost < 1) {
            throw new IllegalArgumentException("--hosts and --segments-per-host must be at least 1");
        }
    }

    /**
     * Reads "--name value" pairs; the cluster version defaults to one the manager's seed data
     * accepts.
     */
    public static Options parse(String[] args, String defaultVersion) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("--") || i + 1 >= args.length) {
                throw new IllegalArgumentException("Expected --name value, got: " + args[i]);
            }
            values.put(args[i].substring(2), args[++i]);
        }
        return new Options(values, defaultVersion);
    }
}
