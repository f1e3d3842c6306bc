/*
 * Three image hosts, each pairing a short label with a base URL; declaration order fixes their
 * ordinals.
 */
package app.reader2;

public enum ImageServer {
    MAIN("main", "https://img2.mediahost.example"),
    SECONDARY("secondary", "https://img4.imagehost.example"),
    COMPRESS("compress", "https://img33.imagehost.example");

    public final String label;
    public final String baseUrl;

    ImageServer(String label, String baseUrl) {
        this.label = label;
        this.baseUrl = baseUrl;
    }
}
