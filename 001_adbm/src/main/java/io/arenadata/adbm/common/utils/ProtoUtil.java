/*
 * Turns a protobuf message into JSON text and swallows the checked exception JsonFormat may throw,
 * so callers need no try block.
 */
package io.arenadata.adbm.common.utils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

public final class ProtoUtil {

    private ProtoUtil() {
    }

    /**
     * A message that cannot be printed as JSON is rendered by its own toString.
     */
    public static String protobufToJson(Message message) {
        try {
            // A fresh default printer is built on each call, so default options apply.
            return JsonFormat.printer().print(message);
        } catch (InvalidProtocolBufferException e) {
            return String.valueOf(message);
        }
    }
}
