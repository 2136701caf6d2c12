// Stand-in for Fabric API's ClientPlayNetworking: the client side of the players' connections.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3244;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(PacketSender responseSender) {
    }

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // Replaces an earlier handler; Fabric keeps it and returns false.
        RECEIVERS.put(id.id(), handler);
    }

    public static Set<class_2960> channels() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    @SuppressWarnings("unchecked")
    public static void receive(class_3244 handler, byte[] bytes) {
        if (!handler.modClient) {
            return;
        }
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(bytes);
        PlayPayloadHandler<class_8710> receiver = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        if (receiver != null) {
            // Runs the handler on the calling thread; Fabric runs it on the client thread.
            receiver.receive(payload, new Context(reply -> {
                byte[] sent = PayloadTypeRegistry.playC2S().encode(reply);
                handler.server.execute(() -> ServerPlayNetworking.receive(handler, sent));
            }));
        }
    }
}
