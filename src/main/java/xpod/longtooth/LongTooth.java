/*
 * Static entry point holding at most one LTImpl: start() creates it once. call, broadcast and the
 * id getters delegate to it, and before start they throw LongToothException or return -1. Services
 * and broadcast listeners are stored in LTAsset, so they can be registered before start.
 */
package xpod.longtooth;

import android.content.Context;

import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

public final class LongTooth {

	private static LTImpl lt = null;
	private static ReentrantLock lock = new ReentrantLock();

	public synchronized static void start(Context ctx, int developerId,
			int appId, String bundleId, LongToothEventHandler eventHandler)
			throws Exception {
		// The context is stored even when start then fails because an instance already exists.
		Asset.setContext(ctx);
		// Every exit path unlocks before returning or rethrowing, so a failed constructor leaves
		// lt null and start can be retried.
		lock.lock();
		if (lt != null) {
			lock.unlock();
			throw new LongToothException("LongTooth is starting");
		} else {
			try {
				lt = new LTImpl(developerId, appId, bundleId, eventHandler);
			} catch (Exception e) {
				lock.unlock();
				throw e;
			}
		}
		lock.unlock();
	}

	public static void call(String serviceName, String id, byte[] params,
			InputStream ins, Object insLen, ServiceResponseHandler outs)
			throws LongToothException {
		if (lt == null) {
			throw new LongToothException("LongTooth isn't start.");
		} else {
			lt.call(serviceName, id, params, ins, insLen, outs);
		}
	}

	public static void addService(String key, Service h) {
		LTAsset.addService(key, h);
	}

	public static Service getService(String key) {
		return LTAsset.getService(key);
	}

	public static int getDeveloperId() {
		if (lt == null) {
			return -1;
		} else {
			return lt.getDeveloperId();
		}
	}

	public static int getApplicationId() {
		if (lt == null) {
			return -1;
		} else {
			return lt.getApplicationId();
		}
	}

	public static String getLongToothId() {
		if (lt == null) {
			// Before start, the id comes straight from LTAsset.
			return LTAsset.getLTID().toString();
		} else {
			return lt.getLongToothId();
		}
	}
	
	public static void broadcast(String msg, byte[] data) throws LongToothException {
		if (lt == null) {
			throw new LongToothException("LongTooth isn't start.");
		} else {
			lt.broadcast(msg, data);
		}
	}
	
	public static void addBroadcastListener(String msg, LongToothBroadcastListener listener) {
		LTAsset.addBroadcastListener(msg, listener);
	}
}
