/*
 * Lets protobuf messages travel on the Vert.x event bus. encodeToWire and decodeFromWire handle
 * delivery across the cluster, transform handles local delivery, and the default instance supplies
 * both the parser and the codec's name.
 */
package io.arenadata.adbm.core.verticle.grpc;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import io.vertx.core.buffer.Buffer;
import io.vertx.core.eventbus.MessageCodec;

/**
 * Event bus codec of one protobuf message type. Messages are immutable, so a local delivery hands
 * over the same instance; over the wire a message is its length and its protobuf bytes.
 */
public class ProtobufMessageCodec<T extends Message> implements MessageCodec<T, T> {
    private final T defaultInstance;

    public ProtobufMessageCodec(T defaultInstance) {
        this.defaultInstance = defaultInstance;
    }

    @Override
    public void encodeToWire(Buffer buffer, T message) {
        byte[] bytes = message.toByteArray();
        // appendInt writes a 4-byte big-endian length. A 10-byte message at pos 0 therefore fills
        // bytes 0 to 13, and decodeFromWire reads bytes 4 up to 14, exclusive.
        buffer.appendInt(bytes.length).appendBytes(bytes);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T decodeFromWire(int pos, Buffer buffer) {
        int length = buffer.getInt(pos);
        try {
            return (T) defaultInstance.getParserForType().parseFrom(buffer.getBytes(pos + 4, pos + 4 + length));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException("Failed to decode " + name(), e);
        }
    }

    @Override
    public T transform(T message) {
        return message;
    }

    @Override
    public String name() {
        // The full protobuf name differs for each message type, which keeps codec names unique on
        // the event bus.
        return defaultInstance.getDescriptorForType().getFullName();
    }

    @Override
    public byte systemCodecID() {
        // -1 marks a user codec, as Vert.x requires for codecs that aren't built in.
        return -1;
    }
}
