package atak.core;

import com.galdetix.android.video.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host map app's video alias manager.
 */
public class ud {
    private static final ud INSTANCE = new ud();
    private final Map<String, b> aliases = new HashMap<>();

    public static ud a() {
        return INSTANCE;
    }

    public synchronized void a(b alias) {
        aliases.put(alias.getUID(), alias);
    }

    public synchronized b a(String uid) {
        return aliases.get(uid);
    }
}
