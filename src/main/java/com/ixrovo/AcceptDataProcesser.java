package com.ixrovo;

/**
 * Takes what a link to the gateway reads: a 40-byte PP frame header, then the frame's payload.
 * TcpClient (LAN) and LongtoothClient (relay) report to it.
 */
interface AcceptDataProcesser {
    void onException();

    void onReady();

    FrameHead processPPHeader(byte[] head);

    ObbefenPPResponse processPPFrame(FrameHead frameHead, byte[] payload);
}
