// Stand-in for liblinphone's org.linphone.core.CallListener (only the callbacks this app uses): a call's
// video events.
package org.linphone.core;

public interface CallListener {
    /** The next video frame asked for with Call.requestNotifyNextVideoFrameDecoded was decoded. */
    void onNextVideoFrameDecoded(Call call);

    /** A snapshot asked for with Call.takeVideoSnapshot was written to filePath. */
    void onSnapshotTaken(Call call, String filePath);
}
