package com.ixrovo;

class ioctl
{
    // last state sent, so repeated calls with the same value send nothing
    private static int hooter_onoff = 100;
    public static void hooter(int onoff)
    {
        // Sends only on a change; starting at 100 means the first call with 0 or 1 always sends.
        if (hooter_onoff != onoff)
        {
            dmsg m = new dmsg();
            dxml i = new dxml();
            i.setInt("/params/onoff", onoff);
            m.to("/control/hooter", i.toString());
            hooter_onoff = onoff;
        }
    }
}
