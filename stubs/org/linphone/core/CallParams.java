// Stand-in for liblinphone's org.linphone.core.CallParams: here only the custom SIP headers a call
// arrived with.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class CallParams {
    private final Map<String, String> customHeaders = new HashMap<>();

    CallParams(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                customHeaders.put(e.getKey().toLowerCase(java.util.Locale.ROOT), e.getValue());
            }
        }
    }

    /** The value of a custom header (names compare case-insensitively, as in SIP), or null. */
    public String getCustomHeader(String name) {
        return name == null ? null : customHeaders.get(name.toLowerCase(java.util.Locale.ROOT));
    }
}
