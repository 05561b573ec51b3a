package xpod.longtooth;

import java.util.IllegalFormatException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the local node: its id and switch address and keys, the peers, the transfers in
 * flight (by id), the services and broadcast listeners, and the event handler. init also starts
 * the maintenance task that drives the peers and retries or ends the transfers.
 */
class LTAsset
{
	/** how often the maintenance task runs, ms */
	static final long MAINTENANCE_PERIOD = 100;
	/** how long a transfer without stream is kept after it came, to ack repeated frames, ms */
	static final long DESTINATION_KEEP = 60 * 1000;

	private static int devId;
	private static int appId;
	private static LongToothEventHandler handler;
	private static volatile LTID ltid = new LTID(0, 0, 0);
	private static volatile LTAddress ltaddr;
	private static volatile byte[] dockKey = new byte[0];
	private static volatile byte[] desKey = new byte[0];

	private static final ConcurrentHashMap<Integer, LTPeer> peers = new ConcurrentHashMap<Integer, LTPeer>();
	private static final ConcurrentHashMap<Integer, LTDataSource> sources = new ConcurrentHashMap<Integer, LTDataSource>();
	private static final ConcurrentHashMap<Integer, LTDataDestination> destinations = new ConcurrentHashMap<Integer, LTDataDestination>();
	private static final ConcurrentHashMap<Integer, Long> destinationTimes = new ConcurrentHashMap<Integer, Long>();
	private static final ConcurrentHashMap<Integer, LTServiceResponse> responses = new ConcurrentHashMap<Integer, LTServiceResponse>();
	private static final ConcurrentHashMap<String, Service> services = new ConcurrentHashMap<String, Service>();
	private static final ConcurrentHashMap<String, LongToothBroadcastListener> listeners = new ConcurrentHashMap<String, LongToothBroadcastListener>();

	private static Maintenance maintenance;

	/**
	 * The id stays unlicensed (developer.application.0.0.0) until a license sets it.
	 */
	static synchronized void init(int poolSize, int devId, int appId, LongToothEventHandler handler)
	{
		ThreadPool.init(poolSize);
		LTAsset.devId = devId;
		LTAsset.appId = appId;
		LTAsset.handler = handler;
		ltid = new LTID(devId, appId, 0);
		if (maintenance == null)
		{
			maintenance = new Maintenance();
			ThreadPool.submit(maintenance, MAINTENANCE_PERIOD);
		}
	}

	static int getDeveloperId()
	{
		return devId;
	}

	static int getApplicationId()
	{
		return appId;
	}

	/* identity */

	static LTID getLTID()
	{
		return ltid;
	}

	static void setLTID(LTID id)
	{
		ltid = id;
	}

	static LTID createLTID(String id) throws LongToothException
	{
		try
		{
			return ltid.create(id);
		}
		catch (RuntimeException e)
		{
			throw new LongToothException("invalid long tooth id " + id);
		}
	}

	static LTAddress getLTAddress()
	{
		return ltaddr;
	}

	static void setLTAddress(LTAddress addr)
	{
		ltaddr = addr;
	}

	/* switch keys: the dock key of the last dock lets the next dock be a redock */

	static boolean isSwitchRedockKey()
	{
		return dockKey.length > 0;
	}

	static byte[] getSwitchDockKey()
	{
		return dockKey;
	}

	static void setSwitchDockKey(byte[] key)
	{
		dockKey = key != null ? key : new byte[0];
	}

	static byte[] getDESKey()
	{
		return desKey;
	}

	static void setDESKey(byte[] key)
	{
		desKey = key != null ? key : new byte[0];
	}

	/* peers, by LTID.hashCode() */

	static LTPeer createLTPeer(LTID id, LTPort localpeer, LTPort dest)
	{
		int key = id.hashCode();
		LTPeer peer = peers.get(key);
		if (peer == null || !peer.getLTID().equals(id))
		{
			peer = new LTPeer(id, localpeer, dest);
			peers.put(key, peer);
		}
		return peer;
	}

	static LTPeer getLTPeer(int hash)
	{
		return peers.get(hash);
	}

	/* transfers */

	static void addDataSource(LTDataSource ds)
	{
		sources.put(ds.getId(), ds);
	}

	static LTDataSource getDataSource(int id)
	{
		return sources.get(id);
	}

	static void addDataDestination(LTDataDestination dd)
	{
		destinations.put(dd.getId(), dd);
		destinationTimes.put(dd.getId(), System.currentTimeMillis());
	}

	static LTDataDestination getDataDestination(int id)
	{
		return destinations.get(id);
	}

	static void addServiceResponse(LTServiceResponse sr)
	{
		responses.put(sr.getId(), sr);
	}

	/**
	 * A response is handed out once: the first frame of the answer takes it, a repeated one finds
	 * it among the data destinations instead.
	 */
	static LTServiceResponse getServiceResponse(int id)
	{
		return responses.remove(id);
	}

	/* services and broadcast listeners */

	static void addService(String name, Service service)
	{
		services.put(name, service);
	}

	static Service getService(String name)
	{
		return services.get(name);
	}

	static void addBroadcastListener(String msg, LongToothBroadcastListener listener)
	{
		listeners.put(msg, listener);
	}

	static LongToothBroadcastListener getBroadcastListener(String msg)
	{
		return listeners.get(msg);
	}

	/* events */

	static void fire(int code, Object attachment, Arguments args)
	{
		LongToothEventHandler h = handler;
		if (h != null)
		{
			try
			{
				h.onEvent(code, attachment, args);
			}
			catch (Exception e)
			{
				Logger.error("LTAsset.fire", "event " + code + ": " + e, e);
			}
		}
	}

	/* logging: fmt is a String.format pattern */

	static void debug(String module, String method, String fmt, Object... args)
	{
		if (logLevel() >= Logger.DEBUG)
			Logger.debug(module, format(method, fmt, args));
	}

	static void info(String module, String method, String fmt, Object... args)
	{
		if (logLevel() >= Logger.INFORM)
			Logger.inform(module, format(method, fmt, args));
	}

	static void warn(String module, String method, String fmt, Object... args)
	{
		if (logLevel() >= Logger.WARN)
			Logger.warn(module, format(method, fmt, args));
	}

	static void error(String module, String method, String fmt, Object... args)
	{
		Logger.error(module, format(method, fmt, args));
	}

	/** The level Logger.setLevel published; Logger's default, WARN, when none was set. */
	private static int logLevel()
	{
		try
		{
			return Integer.parseInt(System.getProperty("longtooth.log.level", String.valueOf(Logger.WARN)));
		}
		catch (NumberFormatException e)
		{
			return Logger.WARN;
		}
	}

	private static String format(String method, String fmt, Object... args)
	{
		try
		{
			return method + ": " + String.format(fmt, args);
		}
		catch (IllegalFormatException e)
		{
			return method + ": " + fmt;
		}
	}

	/**
	 * Runs every MAINTENANCE_PERIOD ms: each peer sends what it has queued, each transfer
	 * retransmits or times out. A transfer that is done or timed out is dropped; a timed-out call
	 * also drops its response.
	 */
	static class Maintenance implements Runnable
	{
		public void run()
		{
			try
			{
				execute(System.currentTimeMillis());
			}
			catch (Throwable t)
			{
				Logger.error("LTAsset.Maintenance", String.valueOf(t), t);
			}
			ThreadPool.submit(this, MAINTENANCE_PERIOD);
		}

		void execute(long now)
		{
			for (LTPeer peer : peers.values())
				peer.execute();

			for (LTDataSource ds : sources.values())
			{
				if (!ds.retry())
				{
					sources.remove(ds.getId(), ds);
					if (!ds.isClosed())
					{
						ds.close();
						for (LTServiceResponse sr : responses.values())
						{
							if (sr.getRequestSource() == ds)
								responses.remove(sr.getId(), sr);
						}
					}
				}
			}

			for (LTDataDestination dd : destinations.values())
			{
				Long since = destinationTimes.get(dd.getId());
				boolean stale = dd.getInputStream() == null && since != null && now - since > DESTINATION_KEEP;
				if (!dd.retry() || stale)
				{
					destinations.remove(dd.getId(), dd);
					destinationTimes.remove(dd.getId());
				}
			}
		}
	}
}
