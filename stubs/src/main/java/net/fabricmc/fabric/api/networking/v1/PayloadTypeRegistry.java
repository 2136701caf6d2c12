// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry a direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<class_2540, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    /**
     * A second register for the same id silently replaces its codec and returns nothing, where
     * Fabric API throws IllegalArgumentException and returns the registered type.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<class_2540, T> codec) {
        codecs.put(id.id(), codec);
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_2540 buf = new class_2540().method_10814(id.toString());
        ((class_9139<class_2540, class_8710>) codec(id)).encoder().accept(payload, buf);
        return buf.toByteArray();
    }

    public class_8710 decode(byte[] bytes) {
        class_2540 buf = new class_2540(bytes);
        return codec(class_2960.parse(buf.method_10800(32767))).decoder().apply(buf);
    }

    private class_9139<class_2540, ? extends class_8710> codec(class_2960 id) {
        class_9139<class_2540, ? extends class_8710> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered");
        }
        return codec;
    }
}
