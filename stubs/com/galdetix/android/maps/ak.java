package com.galdetix.android.maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the host map app's map group: items and named child groups.
 */
public class ak extends am {
    private final String name;
    private final List<am> items = new ArrayList<>();
    private final List<ak> children = new ArrayList<>();

    public ak(String name) {
        super(UUID.randomUUID().toString());
        this.name = name;
    }

    /** The first item in the group or its child groups whose metadata holds every given entry. */
    public static synchronized am a(ak group, Map<String, String> metadata) {
        for (am item : group.items) {
            if (item.meta.entrySet().containsAll(metadata.entrySet()))
                return item;
        }
        for (ak child : group.children) {
            am item = a(child, metadata);
            if (item != null)
                return item;
        }
        return null;
    }

    /** The child group of this name, made when there is none. */
    public synchronized ak c(String childName) {
        for (ak child : children) {
            if (child.name.equals(childName))
                return child;
        }
        ak child = new ak(childName);
        child.group = this;
        children.add(child);
        return child;
    }

    public synchronized void d(am item) {
        if (item.group != null)
            item.group.g(item);
        item.group = this;
        items.add(item);
    }

    public synchronized void g(am item) {
        if (items.remove(item))
            item.group = null;
    }
}
