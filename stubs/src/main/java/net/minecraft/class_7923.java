// Stand-in for Minecraft's Registries, holding the item registry.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class class_7923 {
    public static final Registry<class_1792> field_41178 = new Registry<>();

    public static final class Registry<T> {
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new LinkedHashMap<>();

        public synchronized T getOrRegister(class_2960 id, Supplier<T> factory) {
            return byId.computeIfAbsent(id, k -> {
                T value = factory.get();
                ids.put(value, k);
                return value;
            });
        }

        /**
         * An unregistered value gives null here; Minecraft's item registry returns the air id.
         */
        public synchronized class_2960 method_10221(T value) {
            return ids.get(value);
        }

        public synchronized Set<class_2960> method_10235() {
            return new LinkedHashSet<>(byId.keySet());
        }
    }
}
