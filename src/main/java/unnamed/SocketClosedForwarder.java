/*
 * Emitter listener that turns any event into a fixed message for the wrapped listener.
 */
package unnamed;

import io.socket.emitter.Emitter;
import io.socket.engineio.client.Socket;

public class SocketClosedForwarder implements Emitter.Listener {
    public final Emitter.Listener listener;

    public SocketClosedForwarder(Socket socket, Emitter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Object... args) {
        // The incoming args are dropped; the wrapped listener always receives the single string
        // "socket closed".
        this.listener.call("socket closed");
    }
}
