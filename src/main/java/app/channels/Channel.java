package app.channels;

/** A sink that takes each value sent to it. */
public interface Channel extends Sink {
    void send(Object value);
}
