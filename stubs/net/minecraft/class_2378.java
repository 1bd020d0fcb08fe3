// Stand-in for Minecraft's Registry: ids to entries and back.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public interface class_2378<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((Simple<V>) registry).add(id, entry);
        return entry;
    }

    class_2960 method_10221(T entry);

    T method_10223(class_2960 id);

    boolean method_10250(class_2960 id);

    class Simple<T> implements class_7922<T> {
        private final Map<class_2960, T> byId = new HashMap<>();
        private final Map<T, class_2960> ids = new HashMap<>();

        public void add(class_2960 id, T entry) {
            // Only a repeated id throws here, while Minecraft also rejects an entry registered
            // twice; here that entry's id lookup then gives the later id.
            if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
            byId.put(id, entry);
            ids.put(entry, id);
        }

        @Override
        public class_2960 method_10221(T entry) {
            return ids.get(entry);
        }

        @Override
        public T method_10223(class_2960 id) {
            return byId.get(id);
        }

        @Override
        public boolean method_10250(class_2960 id) {
            return byId.containsKey(id);
        }
    }
}
