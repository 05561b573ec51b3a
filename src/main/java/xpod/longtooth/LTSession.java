package xpod.longtooth;

/**
 * The session of one remote peer. Its hash goes with every request to that peer.
 */
class LTSession implements Session
{
	private final int id = (int) Util.random();

	@Override
	public int hashCode()
	{
		return id;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj == this;
	}
}
