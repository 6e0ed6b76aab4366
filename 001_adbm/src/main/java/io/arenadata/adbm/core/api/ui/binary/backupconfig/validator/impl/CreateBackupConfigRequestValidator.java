/*
 * Validates a create-backup-config request and turns JSON decode failures into readable messages.
 * One `getErrors` overload checks three option groups: general backup counts, timeouts and
 * compression. Each check returns an empty string when it passes, and the results are joined by
 * newlines, so an empty result means the request is valid. The compression check also writes a
 * default compression level into the request when none was given, so callers that use the request
 * after validation see the filled-in value.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.validator.impl;

import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.utils.CertificateUtil;
import io.arenadata.adbm.core.ui.model.BackupCompressionOptionDto;
import io.arenadata.adbm.core.ui.model.BackupGeneralOptionDto;
import io.arenadata.adbm.core.ui.model.BackupTimeoutOptionDto;
import io.arenadata.adbm.core.ui.model.BufferSizeDto;
import io.arenadata.adbm.core.ui.model.BufferSizeUnitDto;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;
import io.vertx.core.json.DecodeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CreateBackupConfigRequestValidator {
    private static final String COMPRESSION_LEVEL_ERROR_TEMPLATE =
            "Validation error: Compression level for compression type = %s should be in range [ %d, %d ]";
    public static final String REQUIRED_FIELDS_VALIDATION_ERROR_TEMPLATE =
            "Validation error: provided object should contain property '%s'";

    public String getErrors(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
        val generalErrors = getGeneralErrors(context.getRequest().getGeneralOps());
        val timeOutErrors = getValidateTimeOutErrors(context.getRequest().getTimeoutOps());
        val compressionErrors = getValidatedCompressionErrors(context.getRequest().getCompressionOps());
        return getTotalErrors(generalErrors, timeOutErrors, compressionErrors);
    }

    /**
     * Empty results are dropped before joining. For example, ("", "A", "") gives "A", and three
     * empty strings give "".
     */
    private String getTotalErrors(String... errors) {
        return Arrays.stream(errors)
                .filter(error -> !error.isEmpty())
                .collect(Collectors.joining("\n"));
    }

    private String getGeneralErrors(final BackupGeneralOptionDto generalOps) {
        int totalNum = generalOps.getTotalNum();
        int fullNum = generalOps.getFullNum();
        int diffNum = generalOps.getDiffNum();
        // The full and differential counts together may not exceed the total. For example, full 3
        // and diff 4 against total 5 gives 7 > 5, which is an error. A sum equal to the total
        // passes.
        if (fullNum + diffNum > totalNum) {
            return String.format("Validation error: sum %s of full %s and differential %s backup number " +
                    "is greater than total backup number %s", fullNum + diffNum, fullNum, diffNum, totalNum);
        }
        return "";
    }

    private String getValidateTimeOutErrors(BackupTimeoutOptionDto timeoutOps) {
        val dbTimeout = timeoutOps.getDbTimeout();
        val protocolTimeout = timeoutOps.getProtocolTimeout();
        // The protocol timeout must be strictly greater than the database timeout, so equal values
        // such as 30 and 30 produce the error.
        return protocolTimeout > dbTimeout
            ? ""
            : "Error in timeoutOps: dbTimeout should always be less than protocolTimeout";
    }

    private String getValidatedCompressionErrors(BackupCompressionOptionDto compressionOps) {
        val errors = new ArrayList<String>();
        // This depends on the enum's declaration order: any `BufferSizeDto` constant declared
        // after `_16` is rejected when the unit is MB.
        if (compressionOps.getBufferSizeUnit() == BufferSizeUnitDto.MB
                && compressionOps.getBufferSize().ordinal() > BufferSizeDto._16.ordinal()) {
            errors.add("Validation error: provided bufferSize value, when buffer Size Unit = 'MB', should be no more than 16");
        }
        // The DTO's compression type is mapped to the model's `CompressType` through its string
        // value, to get the allowed level range and the default level.
        val range = CompressType.fromValue(compressionOps.getCompressType().getValue());
        // A missing compression level falls back to the default for the compression type
        if (compressionOps.getCompressLevel() == null) {
            compressionOps.setCompressLevel(range.getDefaultLevel());
        } else if (compressionOps.getCompressLevel() < range.getMinLevel() || compressionOps.getCompressLevel() > range.getMaxLevel()) {
            errors.add(String.format(COMPRESSION_LEVEL_ERROR_TEMPLATE, compressionOps.getCompressType(),
                    range.getMinLevel(), range.getMaxLevel()));
        }
        return String.join("\n", errors);
    }

    /**
     * Builds the message for a body that could not be decoded. A bad CA certificate gets a fixed
     * message. Any other failure is logged with its stack trace, and its own message is passed on.
     */
    public String getErrors(DecodeException ex) {
        val errors = new StringBuilder();
        if (CertificateUtil.isBadCaCertificate(ex)) {
            errors.append("Validation error: Invalid S3 repository storage CA file");
        } else {
            log.error("Unexpected decode exception.", ex);
            errors.append("Validation error: ").append(ex.getMessage());
        }
        return errors.toString();
    }
}
