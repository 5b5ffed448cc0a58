package com.hierynomus.sshj.transport.kex;

import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.transport.kex.KeyExchange;

/**
 * Factory named ext-info-c; it only advertises the name and creates no {@link KeyExchange}.
 */
public class ExtInfoClientFactory implements Factory.Named<KeyExchange> {
	/**
	 * Only the name is useful here; nothing may use this factory to build a key exchange.
	 */
	@Override
	public String getName() {
		return "ext-info-c";
	}

	@Override
	public KeyExchange create() {

		// Always returns null.
		return null;
	}
}
