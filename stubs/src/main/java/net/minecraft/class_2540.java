// Stand-in for Minecraft's PacketByteBuf: strings written to and read from bytes.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_2540 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final DataInputStream in;

    public class_2540() {
        in = null;
    }

    public class_2540(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public class_2540 method_10814(String value) {
        try {
            // Writes a two-byte length and modified UTF-8, where Minecraft writes a VarInt length
            // and UTF-8.
            out.writeUTF(value);
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String method_10800(int maxLength) {
        try {
            String value = in.readUTF();
            // Minecraft throws DecoderException here instead.
            if (value.length() > maxLength) {
                throw new IllegalStateException("String longer than " + maxLength);
            }
            return value;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
