/*
 * Receives a file uploaded by an agent as a stream of gRPC messages and writes it under the
 * configured static files directory, acknowledging each message. A message carrying metadata opens
 * the target file. Each later message appends its bytes, and the one whose chunk index reaches the
 * expected count ends the acknowledgement stream and closes the file. The handlers of one upload
 * share the target path, the open stream and the expected count through atomic references, so the
 * metadata message has to arrive before any data chunk.
 */
package io.arenadata.adbm.core.service.file;

import ADBM.common.FileMetadata;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;

import io.arenadata.adbm.core.configuration.properties.BinaryBackupUIApiProperties;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.WriteStream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class FileService {
    private static final Logger log = LoggerFactory.getLogger(FileService.class);

    private final BinaryBackupUIApiProperties apiProperties;

    public void uploadAgentFile(ReadStream<FileResponse> request, WriteStream<FileResponseAck> ack) {
        Path basePath = Paths.get(apiProperties.getStaticFilesPath());
        // These holders are filled by the metadata message and read by every later chunk the
        // handler receives.
        var filePath = new AtomicReference<Path>();
        var localFile = new AtomicReference<OutputStream>();
        var chunkCount = new AtomicInteger();

        // Ending or failing the request stream closes the file if it is still open, so an aborted
        // upload does not leave the stream open.
        request.endHandler(v -> closeLocalFile(localFile));
        request.exceptionHandler(err -> closeLocalFile(localFile));
        request.handler(fileResponse -> {
            if (fileResponse.hasMetadata()) {
                try {
                    FileMetadata metadata = fileResponse.getMetadata();
                    // The last expected index is one past the declared count: with a count of 3,
                    // the chunk numbered 4 is the last.
                    chunkCount.set(metadata.getChunkCount() + 1);
                    // The layout is the one getFile serves: cluster/<cluster id>/<operation id>.zip.
                    // normalize() folds any ".." in the operation id before the check below.
                    Path path = basePath.resolve("cluster/%d/%s.zip".formatted(
                            metadata.getHeaders().getClusterId(),
                            metadata.getHeaders().getOperationId())).normalize();
                    // An id that resolves outside the base directory, such as "../../x", is
                    // rejected. The rejection is acknowledged as a failure and no file is opened.
                    if (!path.toAbsolutePath().startsWith(basePath.toAbsolutePath().normalize())) {
                        throw new IOException("File path is outside of the static files directory: " + metadata.getName());
                    }
                    // Parent directories are created and any earlier file for the same operation
                    // is removed, so a repeated upload replaces it.
                    Files.createDirectories(path.getParent());
                    Files.deleteIfExists(path);
                    filePath.set(path);
                    localFile.set(Files.newOutputStream(filePath.get(), StandardOpenOption.WRITE,
                            StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING));
                    ack.write(FileResponseAck.newBuilder()
                            .setSuccess(true)
                            .setChunkIndex(fileResponse.getChunkIndex())
                            .build());
                    // Returning here skips the write block below, so file bytes in the metadata
                    // message itself are not written.
                    return;
                } catch (IOException ex) {
                    log.error("Couldn't create directories for file ", ex);
                    ack.write(FileResponseAck.newBuilder()
                            .setSuccess(false)
                            .setChunkIndex(fileResponse.getChunkIndex())
                            .setMessage(ex.getMessage())
                            .build());
                    ack.end();
                }
            }
            try {
                log.debug("Received chunk {}/{}", fileResponse.getChunkIndex(), chunkCount.get());
                // Each chunk is written and flushed before its success ack is sent.
                localFile.get().write(fileResponse.getFile().toByteArray());
                localFile.get().flush();
                ack.write(FileResponseAck.newBuilder()
                        .setSuccess(true)
                        .setChunkIndex(fileResponse.getChunkIndex())
                        .build());
                // the last chunk closes the stream and the file
                if (fileResponse.getChunkIndex() == chunkCount.get()) {
                    ack.end();
                    localFile.get().close();
                }
            } catch (Exception ex) {
                log.error("Couldn't write chunk to file {}", filePath.get(), ex);
                // A failed write is acknowledged with the error message, but the ack stream stays
                // open.
                ack.write(FileResponseAck.newBuilder()
                        .setSuccess(false)
                        .setChunkIndex(fileResponse.getChunkIndex())
                        .setMessage(ex.getMessage())
                        .build());
            }
        });
    }

    private static void closeLocalFile(AtomicReference<OutputStream> localFile) {
        // getAndSet(null) lets only the first of the end and exception handlers close the stream;
        // null means no file was opened.
        OutputStream out = localFile.getAndSet(null);
        if (out != null) {
            try {
                out.close();
            } catch (IOException ex) {
                // A close failure is only logged, because the request has already ended or failed.
                log.warn("Couldn't close uploaded file", ex);
            }
        }
    }
}
