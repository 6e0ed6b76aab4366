/*
 * Contract for turning a byte array into a compressed byte array and back again.
 */
package io.arenadata.adbm.core.service.compress;

public interface CompressService {
    byte[] compress(byte[] compressBytes);

    byte[] decompress(byte[] decompressBytes);
}
