/*
 * Registrations are key/receiver pairs in one list guarded by this; send copies the list under the
 * lock, then tests and calls receivers outside it, so a receiver may unregister itself during
 * delivery. setStrategy must run before the first send.
 */
package com.sohu.auto.framework.img.bus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息总线: 接收者以 key 注册, 消息发给 Strategy 判定匹配的接收者.
 */
public abstract class AbstractBus<M, K, S extends AbstractBus.Strategy<M, K>> {

	public interface Strategy<M, K> {
		boolean isMatch(M message, K key);
	}

	public interface Receiver<M> {
		void onReceive(M message);
	}

	private S mStrategy;
	private final List<Object[]> mRegistrations = new ArrayList<Object[]>();

	protected void setStrategy(S strategy) {
		mStrategy = strategy;
	}

	public synchronized void register(K key, Receiver<M> receiver) {
		mRegistrations.add(new Object[] { key, receiver });
	}

	public synchronized void unregister(Receiver<M> receiver) {
		// Walks backwards so removals do not skip entries; every pair holding this exact receiver
		// instance is removed.
		for (int i = mRegistrations.size() - 1; i >= 0; i--) {
			if (mRegistrations.get(i)[1] == receiver) {
				mRegistrations.remove(i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void send(M message) {
		List<Object[]> registrations;
		synchronized (this) {
			registrations = new ArrayList<Object[]>(mRegistrations);
		}
		for (Object[] registration : registrations) {
			if (mStrategy.isMatch(message, (K) registration[0])) {
				((Receiver<M>) registration[1]).onReceive(message);
			}
		}
	}
}
