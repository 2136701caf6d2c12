/*
 * Record payload with one version string, identified as vaultloot:hello; its codec writes the
 * string and reads it back with a 32767-character limit.
 */
package com.example.vaultloot.net;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Handshake packet carrying the mod version, exchanged between server and client.
 */
public record HelloPayload(String version) implements class_8710 {
    public static final class_8710.class_9154<HelloPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("vaultloot", "hello"));
    public static final class_9139<class_2540, HelloPayload> CODEC = class_8710.method_56484(
            (value, buf) -> buf.method_10814(value.version),
            buf -> new HelloPayload(buf.method_10800(32767))
    );

    /**
     * Returns the shared ID, which pairs this payload with the codec registered under it.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
