// Stand-in for Minecraft's LootTable.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public class class_52 {
    public static final class_52 EMPTY = new class_52(new class_176("minecraft:empty"), Optional.empty(), List.of(), List.of());

    private final class_176 type;
    public final Optional<class_2960> field_44892;
    public final List<class_55> field_943;
    public final List<Object> field_944;

    public class_52(class_176 type, Optional<class_2960> randomSequenceId, List<class_55> pools, List<Object> functions) {
        this.type = type;
        this.field_44892 = randomSequenceId;
        this.field_943 = pools;
        this.field_944 = functions;
    }

    public class_176 method_322() {
        return type;
    }
}
