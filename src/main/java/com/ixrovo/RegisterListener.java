package com.ixrovo;

/**
 * Told of each SIP registration state change; a state of 1 means registered.
 */
interface RegisterListener {
    void onRegistrationStateChanged(int id, int code, int state);
}
