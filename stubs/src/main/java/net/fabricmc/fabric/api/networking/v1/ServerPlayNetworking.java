// Stand-in for Fabric API's ServerPlayNetworking: payloads from the server to a player's client and back, as bytes.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric API's Context also offers the server and a response sender; here only the player.
     */
    public record Context(class_3222 player) {
    }

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    /**
     * Registering an id again replaces its handler and returns nothing; Fabric API keeps the first
     * and returns false.
     */
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id.id(), handler);
    }

    public static boolean canSend(class_3244 handler, class_8710.class_9154<?> id) {
        return handler.channels.contains(id.id());
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_3244 handler = player.field_13987;
        byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
        handler.server.execute(() -> ClientPlayNetworking.receive(handler, bytes));
    }

    @SuppressWarnings("unchecked")
    public static void receive(class_3244 handler, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(bytes);
        PlayPayloadHandler<class_8710> receiver = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        if (receiver != null) {
            receiver.receive(payload, new Context(handler.method_32311()));
        }
    }
}
