// The Flutter engine's message pipe to the Dart side; the engine (here the stand-in in stubs/) implements it.
package messaging;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
