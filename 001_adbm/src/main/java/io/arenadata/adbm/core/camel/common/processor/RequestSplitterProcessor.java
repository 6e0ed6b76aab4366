/*
 * Splits one exchange into the messages sent as separate requests.
 */
package io.arenadata.adbm.core.camel.common.processor;

import java.util.List;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public interface RequestSplitterProcessor {
    List<Message> split(Exchange exchange);
}
