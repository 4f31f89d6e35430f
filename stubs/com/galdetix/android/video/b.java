package com.galdetix.android.video;

/**
 * Stand-in for the host map app's video alias: a named stream address with a uid.
 */
public class b {
    /** Stand-in for the alias's protocol choice. */
    public enum a {
        a
    }

    private final String address;
    private String uid;

    public b(String alias, String address, int port, int rtspReliable, String path, a protocol,
            int networkTimeout, int bufferTime, int rtspTimeout, String ignoreEmbeddedKlv,
            b$b source) {
        this.address = address;
    }

    public void b(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    /** The stream's address. */
    public String f() {
        return address;
    }
}
