/*
 * Immutable holder for cache settings: a maximum age in milliseconds, a StackTraceLimiter, a
 * CacheSink, a lower and an upper bound, and an entry limit. Each value is stored exactly as
 * passed.
 */
package app.settings;

public final class CacheConfig {
   public final long maxAgeMillis;
   public final StackTraceLimiter limiter;
   public final CacheSink sink;
   public final double lowerBound;
   public final double upperBound;
   public final int maxEntries;

   public CacheConfig(long maxAgeMillis, StackTraceLimiter limiter, CacheSink sink, double lowerBound, double upperBound, int maxEntries) {
      this.maxAgeMillis = maxAgeMillis;
      this.limiter = limiter;
      this.sink = sink;
      this.lowerBound = lowerBound;
      this.upperBound = upperBound;
      this.maxEntries = maxEntries;
   }
}
