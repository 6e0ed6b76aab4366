/*
 * Drives the backup storage endpoints of the UI API against the running service from
 * ServiceTestBase, checking HTTP statuses and JSON bodies, and reads stored versions straight from
 * BackupStorageService. One test takes a posix storage through create, list, rename, limits and
 * delete. Another shows that a partial PATCH of an S3 storage keeps the S3 fields it leaves out.
 * The last checks the refused requests. The static helpers caCertificate and s3 build the S3 part
 * of a request and are public.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.service.BackupStorageService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Backup storages: created, read, updated as new versions, limited and deleted through the UI API. */
public class BackupStorageJobsTest extends ServiceTestBase {
    @Autowired
    private BackupStorageService backupStorageService;

    /** A PEM certificate of test resources s3/, base64-encoded as the API takes it. */
    public static String caCertificate(String file) {
        // getResourceAsStream resolves from the classpath root, so caCertificate("ca.pem") reads
        // /s3/ca.pem. A missing resource gives a null stream, which fails on readAllBytes.
        // try-with-resources closes the stream.
        try (InputStream in = BackupStorageJobsTest.class.getResourceAsStream("/s3/" + file)) {
            return Base64.getEncoder().encodeToString(in.readAllBytes());
        } catch (IOException e) {
            // A read failure is rethrown unchecked, so tests that build request maps with this
            // call need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The S3 settings of a storage with TLS verification and the given CA certificate. */
    public static Map<String, Object> s3(String keySecret, String caCertificate) {
        // These are exactly ten pairs, the most any Map.of overload takes, so one more key would
        // need Map.ofEntries. Map.of also throws on a null value, so keySecret and caCertificate
        // must not be null.
        return Map.of("bucket", "backups", "endpoint", "127.0.0.1:9000", "region", "r1", "keyType", "shared",
                "key", "key", "keySecret", keySecret, "caFile", "ca.pem", "caCertificate", caCertificate,
                "uriType", "path", "isTlsVerificationRequired", true);
    }

    @Test
    void storageIsVersionedLimitedAndDeleted() {
        // The new id comes back under backupStorageId. asInt gives 0 if that field is absent,
        // which would make every later path point at storage 0.
        int id = uiOk("POST", "/backup-storages", Map.of("name", "st-posix", "type", "posix", "path", "/backups"))
                .path("backupStorageId").asInt();
        // Only storages in the saved status are listed, and the new storage must already be among
        // them.
        JsonNode listed = uiOk("GET", "/backup-storages?backupStorageStatus=saved", null);
        assertTrue(listed.findValues("name").stream().anyMatch(name -> name.asText().equals("st-posix")), listed::toString);

        // The PATCH answers with the storage as changed. The service checks below show it was
        // stored as version 2, with version 1 kept.
        JsonNode updated = uiOk("PATCH", "/backup-storages/" + id, Map.of("name", "st-posix2", "path", "/backups2"));
        assertEquals("st-posix2", updated.path("name").asText(), updated::toString);
        JsonNode details = uiOk("GET", "/backup-storages/" + id, null);
        assertEquals("/backups2", details.path("path").asText(), details::toString);
        // Version 2 is the latest version, while version 1 still holds the old path /backups.
        assertEquals(2, backupStorageService.getByIdAndMaxVersion(id).getVersion());
        assertEquals("/backups", backupStorageService.getByIdAndVersion(id, 1).getPath());

        // Reading limits before any were set answers 400, not an empty object. The POST then sets
        // almostFull 70 and critical 90, and both are read back.
        assertEquals(400, ui("GET", "/backup-storages/" + id + "/limits", null).status());
        uiOk("POST", "/backup-storages/" + id + "/limits", Map.of("almostFull", 70, "critical", 90));
        JsonNode limits = uiOk("GET", "/backup-storages/" + id + "/limits", null);
        assertEquals(70, limits.path("almostFull").asInt(), limits::toString);
        assertEquals(90, limits.path("critical").asInt());

        // Delete answers 204, and the same id then reads as 404.
        assertEquals(204, ui("DELETE", "/backup-storages/" + id, null).status());
        assertEquals(404, ui("GET", "/backup-storages/" + id, null).status());
    }

    @Test
    void s3StorageKeepsItsCaCertificateAcrossVersions() {
        // The CA certificate is read from test resources and base64-encoded. The response echoes
        // the caFile name given in s3.
        JsonNode created = uiOk("POST", "/backup-storages", Map.of("name", "st-s3", "type", "s3", "path", "/adb",
                "s3", s3("secret", caCertificate("ca.pem"))));
        int id = created.path("backupStorageId").asInt();
        assertEquals("ca.pem", created.path("s3").path("caFile").asText(), created::toString);

        // Only bucket is sent inside s3. The reads below show that endpoint, caFile and the TLS
        // flag carry over from the previous version unchanged.
        uiOk("PATCH", "/backup-storages/" + id, Map.of("s3", Map.of("bucket", "backups2")));
        JsonNode s3 = uiOk("GET", "/backup-storages/" + id, null).path("s3");
        assertEquals("backups2", s3.path("bucket").asText(), s3::toString);
        assertEquals("127.0.0.1:9000", s3.path("endpoint").asText());
        assertEquals("ca.pem", s3.path("caFile").asText());
        assertTrue(s3.path("isTlsVerificationRequired").asBoolean());
    }

    @Test
    void wrongStorageRequestsAreRefused() {
        // This is valid base64, but the decoded bytes are plain text, so the service fails when it
        // parses them as a certificate.
        String notACertificate = Base64.getEncoder().encodeToString("not a certificate".getBytes());
        Response garbage = ui("POST", "/backup-storages", Map.of("name", "st-bad1", "type", "s3", "path", "/adb",
                "s3", s3("secret", notACertificate)));
        assertEquals(400, garbage.status(), garbage::toString);
        assertTrue(garbage.body().path("error").path("message").asText().contains("cannot be parsed"), garbage::toString);
        // ca-expired.pem is refused with a message containing "outdated".
        Response expired = ui("POST", "/backup-storages", Map.of("name", "st-bad2", "type", "s3", "path", "/adb",
                "s3", s3("secret", caCertificate("ca-expired.pem"))));
        assertEquals(400, expired.status(), expired::toString);
        assertTrue(expired.body().path("error").path("message").asText().contains("outdated"), expired::toString);
        // caFile is set but caCertificate is left out, so the service answers "No CA certificate".
        Response fileWithoutCertificate = ui("POST", "/backup-storages", Map.of("name", "st-bad3", "type", "s3",
                "path", "/adb", "s3", Map.of("bucket", "b", "endpoint", "e", "keyType", "shared", "key", "k",
                        "keySecret", "s", "caFile", "ca.pem")));
        assertEquals(400, fileWithoutCertificate.status(), fileWithoutCertificate::toString);
        assertTrue(fileWithoutCertificate.body().path("error").path("message").asText().contains("No CA certificate"),
                fileWithoutCertificate::toString);
        // None of the three refused requests left a storage behind under an st-bad name.
        JsonNode all = uiOk("GET", "/backup-storages", null);
        assertTrue(all.findValues("name").stream().noneMatch(n -> n.asText().startsWith("st-bad")), all::toString);

        // A path without a leading slash is refused with 400.
        assertEquals(400, ui("POST", "/backup-storages", Map.of("name", "st-rel", "type", "posix", "path", "backups")).status());
        uiOk("POST", "/backup-storages", Map.of("name", "st-twice", "type", "posix", "path", "/backups"));
        // A second storage with a name already in use is refused, even though its path differs.
        Response twice = ui("POST", "/backup-storages", Map.of("name", "st-twice", "type", "posix", "path", "/other"));
        assertEquals(400, twice.status(), twice::toString);
        // 987654 is used as an id that no storage has, so both GET and PATCH give 404.
        assertEquals(404, ui("GET", "/backup-storages/987654", null).status());
        assertEquals(404, ui("PATCH", "/backup-storages/987654", Map.of("name", "st-none")).status());
    }
}
