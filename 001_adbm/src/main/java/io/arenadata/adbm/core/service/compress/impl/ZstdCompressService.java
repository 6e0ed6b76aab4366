/*
 * Implements the compression contract with Zstandard. Decompression sizes its output buffer from
 * the decompressed length recorded in the frame header, which is read before decoding.
 */
package io.arenadata.adbm.core.service.compress.impl;

import com.github.luben.zstd.Zstd;

import io.arenadata.adbm.core.service.compress.CompressService;

public class ZstdCompressService implements CompressService {
    @Override
    public byte[] compress(byte[] compressBytes) {
        return Zstd.compress(compressBytes);
    }

    @Override
    public byte[] decompress(byte[] decompressBytes) {
        // The length comes from the frame header that Zstd.compress writes, and it is narrowed to
        // int for the buffer size.
        long decompressedSize = Zstd.decompressedSize(decompressBytes);
        return Zstd.decompress(decompressBytes, (int) decompressedSize);
    }
}
