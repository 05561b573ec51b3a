package xpod.longtooth;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sends LAN broadcasts: each message set goes once to every broadcast address, on every port the
 * P2P port may have bound (30500 to 30599), through the switch port's UDP side.
 */
class LTBroadcastTask implements Runnable
{
	private final LTPort localpeer;
	private final LTImpl.LTSwitchPort switchport;
	private final ConcurrentLinkedQueue<Object[]> pending = new ConcurrentLinkedQueue<Object[]>();

	LTBroadcastTask(LTPort localpeer, LTImpl.LTSwitchPort switchport)
	{
		this.localpeer = localpeer;
		this.switchport = switchport;
	}

	void setArguments(String service, byte[] args)
	{
		pending.add(new Object[] { service, args != null ? args : new byte[0] });
		ThreadPool.submit(this);
	}

	public void run()
	{
		Object[] msg;
		while ((msg = pending.poll()) != null)
		{
			for (InetAddress bcaddr : LTPeer.getBroadcastAddress())
			{
				for (int port = 30500; port < 30600; port++)
				{
					LTEncoder.lanLinkBroadcast(localpeer, switchport, LTAsset.getLTID(),
							(String) msg[0], (byte[]) msg[1], new InetSocketAddress(bcaddr, port));
				}
			}
		}
	}
}
