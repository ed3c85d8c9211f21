// One plugin registration's messenger, and its codec that sends Android objects to Dart as instance ids.
package api;

import app.codec.MessageCodec;
import messaging.BinaryMessenger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class ApiContext {
    public final BinaryMessenger binaryMessenger;
    /**
     * Keyed by identity, not equals, so two equal but distinct objects get separate ids. Nothing
     * in this class removes entries, so an id keeps naming its object.
     */
    private final Map<Object, Long> idsByInstance = new IdentityHashMap<>();
    private final Map<Long, Object> instancesById = new HashMap<>();
    private final MessageCodec codec = new MessageCodec() {
        @Override
        protected Object replace(Object value) {
            // Serializable values are written as they are. Any other object goes out as its
            // instance id, so the Dart side holds a number in its place.
            return value instanceof Serializable ? value : new InstanceId(idOf(value));
        }

        @Override
        protected Object resolve(Object value) {
            // An id read back becomes the object it was given to; an id not in instancesById
            // resolves to null.
            return value instanceof InstanceId ? instanceOf(((InstanceId) value).id) : value;
        }
    };

    public ApiContext(BinaryMessenger binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
    }

    public MessageCodec getCodec() {
        return codec;
    }

    private synchronized long idOf(Object instance) {
        Long id = idsByInstance.get(instance);
        if (id == null) {
            // Ids follow the insertion count: the first new object gets 0 and the next gets 1.
            // Both maps are filled together under this object's lock, so they stay in step.
            id = (long) idsByInstance.size();
            idsByInstance.put(instance, id);
            instancesById.put(id, instance);
        }
        return id;
    }

    private synchronized Object instanceOf(long id) {
        return instancesById.get(id);
    }

    private record InstanceId(long id) implements Serializable {
    }
}
