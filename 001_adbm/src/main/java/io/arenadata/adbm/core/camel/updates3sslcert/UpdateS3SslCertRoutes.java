/*
 * Endpoint names for the S3 SSL certificate update routes: request sending, finish and error
 * handling.
 */
package io.arenadata.adbm.core.camel.updates3sslcert;

public interface UpdateS3SslCertRoutes {
    String DIRECT_ERROR = "direct:updateS3SslCert_error";
    String UPDATE_S3_SSL_CERT_FINISH = "updateS3SslCert_finish";
    String DIRECT_UPDATE_S3_SSL_CERT_SEND_REQUEST = "direct:updateS3SslCert_sendRequestOnAgents";
}
