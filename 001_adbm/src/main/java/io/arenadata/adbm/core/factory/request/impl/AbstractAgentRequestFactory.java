/*
 * Base for agent request factories. create builds shared protobuf Headers from the context and a
 * fresh random id, then passes them to the subclass hook createRequest for the method-specific
 * payload. It wraps the headers and payload in an AgentRequest. The protected helpers turn a list
 * of segments into per-segment Stanza or GetBackupInfoStanza messages. Each of these is named by
 * getStanzaName from a prefix, a segment id and a timeline id. The temporary variant replaces each
 * segment's real data path and port with a directory under a temporary root and consecutive ports
 * starting at a base.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.GetBackupInfoStanza;
import ADBM.agent.Stanza;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.factory.request.AgentRequestFactory;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public abstract class AbstractAgentRequestFactory implements AgentRequestFactory {
    /**
     * Final path component appended to every temporary stanza's data path.
     */
    private static final String DATA_DIR = "data";
    @Override
    public AgentRequest create(CreateAgentRequestContext requestGeneratorContext) {
        // The same UUID serves as the header id and as the AgentRequest id.
        UUID requestUUID = UUID.randomUUID();
        // Collecting into a set drops duplicate segment ids and does not keep input order. This
        // one set goes into both the headers and the AgentRequest.
        Set<Integer> segmentIds = requestGeneratorContext.getSegmentConfigurations().stream().map(Segment::getSegmentId).collect(Collectors.toSet());
        Headers headers = Headers.newBuilder()
                .setId(requestUUID.toString())
                .setTarget(requestGeneratorContext.getAgentServer())
                .setOperationId(requestGeneratorContext.getActionId().toString())
                .setClusterId(requestGeneratorContext.getClusterId())
                .setTimelineId(requestGeneratorContext.getTimelineId())
                .setReplyTo(requestGeneratorContext.getReplyTo())
                .addAllSegmentIds(segmentIds)
                .build();
        // The gRPC method stored here comes from the context, not from this factory's
        // getGrpcMethod. AgentRequestGeneratorImpl selects the factory by that same context value,
        // so the two match when called through it.
        return new AgentRequest(requestUUID, requestGeneratorContext.getGrpcMethod(), createRequest(headers, requestGeneratorContext),
                requestGeneratorContext.getAgentServer(), segmentIds);
    }

    /**
     * Returns the method-specific protobuf message; every subclass shown places the given headers
     * into its message.
     */
    protected abstract Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext);

    /**
     * One Stanza per segment, in list order, using each segment's real data directory and port.
     */
    protected Iterable<Stanza> getStanzaList(final String stanzaPrefix,
                                             final Integer timelineId,
                                             final List<Segment> segmentConfigurations) {
        return segmentConfigurations.stream().map(sc -> getStanza(stanzaPrefix, timelineId, sc)).collect(Collectors.toList());
    }

    protected Iterable<Stanza> getTempStanzaList(final String stanzaPrefix,
                                             final Integer timelineId,
                                             final List<Segment> segmentConfigurations,
                                             final int portBase,
                                             final String tmpDirectory) {
        // Ports are assigned in stream order: with portBase 6000 and three segments, the segments
        // get 6000, 6001 and 6002. The AtomicInteger only serves as a mutable counter the lambda
        // can change.
        AtomicInteger port = new AtomicInteger(portBase);
        return segmentConfigurations.stream()
                .map(sc -> getTempStanza(stanzaPrefix, timelineId, sc, port.getAndIncrement(), tmpDirectory))
                .collect(Collectors.toList());
    }

    /**
     * Same mapping as getStanzaList, except that every stanza carries the same backup config
     * parameter.
     */
    protected Iterable<GetBackupInfoStanza> getGetBackupInfoStanzaList(final String stanzaPrefix,
                                                                       final Integer timelineId,
                                                                       final List<Segment> segmentConfigurations,
                                                                       BackupConfigParameter backupConfigParameter) {
        return segmentConfigurations.stream()
                .map(sc -> createGetBackupInfoStanza(stanzaPrefix, timelineId, sc, backupConfigParameter))
                .collect(Collectors.toList());
    }

    protected Stanza getStanza(final String stanzaPrefix,
                               final Integer timelineId,
                               final Segment segment) {
        return Stanza.newBuilder()
              .setName(getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId))
              .setDataPath(segment.getConfiguration().getDataDir())
              .setPort(segment.getConfiguration().getPort())
              .setSegmentId(segment.getSegmentId())
              .setRole(segment.getConfiguration().getRole())
              .setPrefix(stanzaPrefix)
              .build();
    }

    protected Stanza getTempStanza(final String stanzaPrefix,
                                   final Integer timelineId,
                                   final Segment segment,
                                   final int port,
                                   final String tempDataDir) {
        return Stanza.newBuilder()
                .setName(getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId))
                .setDataPath(tempDataDir + "/" + getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId) + "/" + DATA_DIR)
                .setPort(port)
                .setSegmentId(segment.getSegmentId())
                .setRole(segment.getConfiguration().getRole())
                .setPrefix(stanzaPrefix)
                .build();
    }

    protected GetBackupInfoStanza createGetBackupInfoStanza(final String stanzaPrefix,
                                                            final Integer timelineId,
                                                            final Segment segment,
                                                            BackupConfigParameter backupConfigParameter) {
        return GetBackupInfoStanza.newBuilder()
                .setName(getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId))
                .setDataPath(segment.getConfiguration().getDataDir())
                .setPort(segment.getConfiguration().getPort())
                .setSegmentId(segment.getSegmentId())
                .setRole(segment.getConfiguration().getRole())
                .setPrefix(stanzaPrefix)
                .setBackupConfigParam(backupConfigParameter)
                .build();
    }

    protected String getStanzaName(final String stanzaPrefix,
                                   int segmentId,
                                   int timelineId) {
        // There is no separator between prefix and segment id. So prefix seg with segment 12 and
        // timeline 1 gives seg12-1, and segment -1 gives seg-1-1.
        return stanzaPrefix + segmentId + "-" + timelineId;
    }
}
