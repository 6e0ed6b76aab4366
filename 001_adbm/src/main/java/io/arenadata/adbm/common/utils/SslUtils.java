/*
 * Builds key and trust manager factories from a store type, path and password, and maps a
 * client-auth setting to the Netty enum used by gRPC. Both factories share loadStore. Both wrap
 * any security or I/O failure in one unchecked IllegalStateException that names the path.
 */
package io.arenadata.adbm.common.utils;

import io.grpc.netty.shaded.io.netty.handler.ssl.ClientAuth;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS material for the gRPC and HTTP servers and clients, built from the server.ssl settings.
 */
public final class SslUtils {

    private SslUtils() {
    }

    /**
     * "need"/"require" require a client certificate, "want"/"optional" ask for one; anything else,
     * including no value, asks for none. Case is ignored.
     */
    public static ClientAuth getClientAuth(String clientAuth) {
        if (clientAuth == null) {
            return ClientAuth.NONE;
        }
        // Lower-casing first makes "NEED" and "need" both give REQUIRE.
        switch (clientAuth.toLowerCase()) {
            case "need":
            case "require":
                return ClientAuth.REQUIRE;
            case "want":
            case "optional":
                return ClientAuth.OPTIONAL;
            default:
                return ClientAuth.NONE;
        }
    }

    public static KeyManagerFactory getKeyManagerFactory(String storeType, String storePath, String storePassword) {
        try {
            // The JVM default algorithm is used. The store password also serves as the key
            // password, so a key with a different password fails to load here.
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(loadStore(storeType, storePath, storePassword), toChars(storePassword));
            return factory;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Failed to load key store " + storePath, e);
        }
    }

    public static TrustManagerFactory getTrustManagerFactory(String storeType, String storePath, String storePassword) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A trust store needs no key password, so only the store itself is passed.
            factory.init(loadStore(storeType, storePath, storePassword));
            return factory;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Failed to load trust store " + storePath, e);
        }
    }

    /**
     * The path is a file; when no such file exists it is looked up on the class path.
     */
    private static KeyStore loadStore(String storeType, String storePath, String storePassword)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(storeType);
        // A file on disk wins over a class-path resource of the same name. Try-with-resources
        // closes whichever stream is opened and tolerates a null one.
        try (InputStream in = Files.exists(Path.of(storePath))
                ? new FileInputStream(storePath)
                : SslUtils.class.getClassLoader().getResourceAsStream(storePath)) {
            // getResourceAsStream returns null when nothing is found; turning that into an
            // IOException lets the callers' wrapping apply.
            if (in == null) {
                throw new IOException("Store not found: " + storePath);
            }
            keyStore.load(in, toChars(storePassword));
        }
        return keyStore;
    }

    private static char[] toChars(String password) {
        // A null password becomes a null array, which KeyStore.load accepts, skipping the
        // integrity check.
        return password != null ? password.toCharArray() : null;
    }
}
