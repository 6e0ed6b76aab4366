/*
 * Carries one certificate upload: a file name, the certificate bytes and a stream id. Jackson
 * builds it through the all-args constructor in property mode and skips unknown JSON fields.
 * `toBuilder` gives modified copies, since the fields are final.
 */
package io.arenadata.adbm.core.camel.updates3sslcert.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor(onConstructor_ = {@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)})
@SuperBuilder(toBuilder = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadSslCertificateRequest {
    private final String fileName;
    private final byte[] certificate;
    private final Integer streamId;
}
