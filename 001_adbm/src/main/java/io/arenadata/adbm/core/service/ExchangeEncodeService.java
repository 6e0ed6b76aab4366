/*
 * Declares how a Camel Exchange is turned into an encode DTO and, separately, into a decode DTO.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.dto.exchange.DecodeExchangeDto;
import io.arenadata.adbm.core.dto.exchange.EncodeExchangeDto;

import org.apache.camel.Exchange;

public interface ExchangeEncodeService {
    EncodeExchangeDto encode(Exchange exchange);

    DecodeExchangeDto decode(Exchange exchange);
}
