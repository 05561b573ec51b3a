package xpod.longtooth;

/**
 * The session a remote peer's requests belong to; one per peer.
 */
public interface Session {
}
