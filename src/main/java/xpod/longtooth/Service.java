package xpod.longtooth;

/**
 * A local service that remote peers call by name. Unless the request is set to answer
 * asynchronously, an empty response is sent when onRequest returns without one.
 */
public interface Service {

	void onRequest(ServiceRequest request);
}
