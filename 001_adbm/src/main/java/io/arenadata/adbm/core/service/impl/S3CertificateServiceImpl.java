/*
 * Handles CA certificates for S3 storage. It fetches certificate details from an agent, checks
 * that a certificate is within its validity period, stores a parsed certificate with its dates,
 * and looks up or deletes stored ones. Parsing and encoding go through CertificateUtil, and
 * persistence goes through the certificate repository.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.agent.GetS3CaCertResponse;
import ADBM.agent.GetS3SslCertificatesDetailsRequest;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.common.exception.CertificateValidationException;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.repository.pg.CertificateRepository;
import io.arenadata.adbm.core.service.S3CertificateService;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.ui.model.S3StorageRequestDto;
import io.arenadata.adbm.core.utils.CertificateUtil;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

import java.io.File;
import java.security.cert.X509Certificate;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class S3CertificateServiceImpl implements S3CertificateService {

    private final AgentServiceStubProvider agentServiceStubProvider;
    private final CertificateRepository certificateRepository;

    /**
     * Calls the dispatcher's agent server through the stub provider; any exception is logged with
     * the file name and rethrown unchanged.
     */
    @Override
    public GetS3CaCertResponse get(GetS3SslCertificatesDetailsRequest request, AgentServerStub dispatcher) {
        try {
            GetS3CaCertResponse s3SslCertificatesDetails = agentServiceStubProvider.apply(dispatcher.getAgentServer(),
                    agentStub -> agentStub.getS3SslCertificatesDetails(request));
            log.info("Got s3 certificate by name: {}", request.getFilename());
            return s3SslCertificatesDetails;
        } catch (Exception e) {
            log.error(String.format("Failed to get s3 certificate by name: %s from the dispatcher: %s", request.getFilename(), dispatcher.getAgentServer()), e.getMessage());
            throw e;
        }
    }

    /**
     * Rejects a certificate whose validity window does not contain the current time; both ends are
     * inclusive, so notAfter equal to now still passes. For example, a certificate valid until
     * 1000 ms fails when checked at 1001 ms, with a message showing both dates.
     */
    @Override
    public void validate(byte[] certificateBytes) {
        X509Certificate cert = CertificateUtil.parseCertificate(certificateBytes);
        long notBefore = cert.getNotBefore().getTime();
        long notAfter = cert.getNotAfter().getTime();
        long now = DateTimeUtils.nowEpochMilli();
        if (notBefore > now || notAfter < now) {
            throw new CertificateValidationException(
                    "Certificate is outdated." +
                            " Valid from " + DateTimeUtils.toZonedDateTime(notBefore) +
                            " to " + DateTimeUtils.toZonedDateTime(notAfter));
        }
    }

    @Override
    public CertificateRecord create(S3StorageRequestDto request) {
        // Parsing comes first, so an unreadable certificate fails before anything is stored. The
        // row keeps the encoded bytes, only the file name part of caFile, both validity dates and
        // caPath.
        X509Certificate certificate = CertificateUtil.parseCertificate(request.getCaCertificate());
        return certificateRepository.create(
                CertificateUtil.encodeCertificate(request.getCaCertificate()),
                new File(request.getCaFile()).getName(),
                DateTimeUtils.toLocalDateTime(certificate.getNotBefore().getTime()),
                DateTimeUtils.toLocalDateTime(certificate.getNotAfter().getTime()),
                request.getCaPath());
    }

    /**
     * Returns null both for a null id and for an id with no stored certificate.
     */
    @Override
    public String getCaFileName(Integer certId) {
        if (certId == null) {
            return null;
        }
        return certificateRepository.get(certId)
                .map(CertificateRecord::getFilename)
                .orElse(null);
    }

    @Override
    public void delete(int certId) {
        certificateRepository.delete(certId);
    }
}
