// Stand-in for Ably's Message (its realtime cloud can't be reached here): only the members this app reads.
package io.ably.lib.types;

public class Message {
    public final String name;
    public final Object data;

    public Message(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Message{name=" + name + ", data=" + data + "}";
    }
}
