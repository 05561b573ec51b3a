package xpod.longtooth;

/**
 * Debug traces of the transfer code, logged under the class name.
 */
class Debuger
{
	static void debug(Class<?> cls, String method, String fmt, Object... args)
	{
		LTAsset.debug(cls.getSimpleName(), method, fmt, args);
	}
}
