// Stand-in for the home gateway (indoor unit): turns a typed line into one of the gateway's unasked events.
package com.jallevia.standin.gateway;

/** One line, one event; "help" lists the lines. */
class Console {
    static final String HELP = String.join("\n",
            "help                         this list",
            "quit                         stop the gateway");

    private final GatewayServer server;

    Console(GatewayServer server) {
        this.server = server;
    }

    String run(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "":
                return "";
            case "help":
                return HELP;
            default:
                return "unknown line, try help";
        }
    }
}
