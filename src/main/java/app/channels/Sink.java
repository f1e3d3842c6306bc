package app.channels;

/** Where a producer's results go (ResultDispatcher's target). */
public interface Sink {
}
