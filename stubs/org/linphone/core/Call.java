// Stand-in for liblinphone's org.linphone.core.Call: one call and its state machine. There is no
// network SIP, so the far end is played by the remote*() methods (and Core.receiveCall), which a
// test or a stand-in device calls. The far end's video is the JPEG pictures it hands in with
// remoteVideoFrame; they flow while the call has media (early media or answered).
package org.linphone.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote,
        UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote, EarlyUpdating
    }

    public enum Dir {
        Outgoing, Incoming
    }

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    private final CallParams remoteParams;
    private State state = State.Idle;
    private Reason reason = Reason.None;
    final long createdAt = System.currentTimeMillis();
    private final List<CallListener> callListeners = new CopyOnWriteArrayList<>();
    private byte[] videoFrame;
    private boolean notifyNextFrame;

    Call(Core core, Dir dir, Address remoteAddress, Map<String, String> remoteHeaders) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.remoteParams = new CallParams(remoteHeaders);
    }

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return dir;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public Reason getReason() {
        return reason;
    }

    /** Answers an incoming call (ringing or in early media). */
    public int accept() {
        if (dir != Dir.Incoming || (state != State.IncomingReceived && state != State.IncomingEarlyMedia)) {
            return -1;
        }
        setState(State.Connected, "Connected");
        setState(State.StreamsRunning, "Streams running");
        return 0;
    }

    /** Opens early media (the caller's audio/video before answering) on a ringing incoming call. */
    public int acceptEarlyMedia() {
        if (dir != Dir.Incoming || state != State.IncomingReceived) {
            return -1;
        }
        setState(State.IncomingEarlyMedia, "Incoming call early media");
        return 0;
    }

    /** Ends the call from this side; an incoming call not yet answered is declined. */
    public int terminate() {
        if (isEnded()) {
            return -1;
        }
        if (state == State.IncomingReceived || state == State.IncomingEarlyMedia) {
            reason = Reason.Declined;
        }
        end(State.End, "Call terminated");
        return 0;
    }

    public void addListener(CallListener listener) {
        callListeners.add(listener);
    }

    public void removeListener(CallListener listener) {
        callListeners.remove(listener);
    }

    /** onNextVideoFrameDecoded is called once, for the next frame that arrives. */
    public synchronized void requestNotifyNextVideoFrameDecoded() {
        notifyNextFrame = true;
    }

    /** Writes the last video frame as a JPEG file, then calls onSnapshotTaken; -1 when no frame came yet. */
    public int takeVideoSnapshot(String filePath) {
        byte[] frame;
        synchronized (this) {
            frame = videoFrame;
        }
        if (frame == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(frame);
        } catch (IOException e) {
            return -1;
        }
        for (CallListener l : callListeners) {
            l.onSnapshotTaken(this, filePath);
        }
        return 0;
    }

    private boolean hasMedia() {
        return state == State.IncomingEarlyMedia || state == State.OutgoingEarlyMedia
                || state == State.Connected || state == State.StreamsRunning;
    }

    // ---- the far end (stand-in only) ----

    /** The far end's camera sends a picture (JPEG); it is decoded only while the call has media. */
    public void remoteVideoFrame(byte[] jpeg) {
        boolean notify;
        synchronized (this) {
            if (!hasMedia()) {
                return;
            }
            videoFrame = jpeg;
            notify = notifyNextFrame;
            notifyNextFrame = false;
        }
        if (notify) {
            for (CallListener l : callListeners) {
                l.onNextVideoFrameDecoded(this);
            }
        }
    }

    /** The callee's phone rings (180 Ringing). */
    public void remoteRinging() {
        if (dir == Dir.Outgoing && (state == State.OutgoingInit || state == State.OutgoingProgress)) {
            setState(State.OutgoingRinging, "Remote ringing");
        }
    }

    /** The callee answers (200 OK). */
    public void remoteAccepted() {
        if (dir == Dir.Outgoing && !isEnded() && state != State.StreamsRunning) {
            setState(State.Connected, "Connected");
            setState(State.StreamsRunning, "Streams running");
        }
    }

    /** The callee is busy (486 Busy Here). */
    public void remoteBusy() {
        if (dir == Dir.Outgoing && !isEnded() && state != State.StreamsRunning) {
            reason = Reason.Busy;
            end(State.Error, "Busy Here");
        }
    }

    /** The far end hangs up (BYE, or CANCEL of a ringing incoming call). */
    public void remoteTerminated() {
        if (!isEnded()) {
            if (state == State.IncomingReceived || state == State.IncomingEarlyMedia) {
                reason = Reason.NotAnswered;
            }
            end(State.End, "Call ended by remote");
        }
    }

    /** Nobody answered an incoming call within the Core's incoming timeout. */
    void notAnswered() {
        if (state == State.IncomingReceived || state == State.IncomingEarlyMedia) {
            reason = Reason.NotAnswered;
            end(State.End, "Call not answered");
        }
    }

    boolean isEnded() {
        return state == State.End || state == State.Error || state == State.Released;
    }

    private void end(State endState, String message) {
        setState(endState, message);
        setState(State.Released, "Call released");
    }

    void setState(State newState, String message) {
        state = newState;
        core.onCallState(this, newState, message);
    }
}
