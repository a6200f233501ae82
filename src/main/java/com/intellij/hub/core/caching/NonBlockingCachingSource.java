/*
 * Serves a wrapped source's value from a cache that a background timer refreshes, so get() never
 * waits on the wrapped source. The constructor reads the source once on the calling thread, and
 * the timer task then re-reads it into the shared cache.
 */
package com.intellij.hub.core.caching;

import com.intellij.hub.core.source.ModifiableObjectSource;
import com.intellij.hub.core.source.Source;

import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

public final class NonBlockingCachingSource<T> implements Source<T> {

  private final Timer timer = new Timer(true);
  private final ModifiableObjectSource<T> cache;

  public NonBlockingCachingSource(@NotNull Source<T> source, int timeoutMillis) {
    this.cache = new ModifiableObjectSource<T>(source.get());
    // The first refresh comes after timeoutMillis and then repeats every timeoutMillis; zero or
    // less makes schedule throw IllegalArgumentException.
    timer.schedule(new CachingTimerTask<T>(source, cache), timeoutMillis, timeoutMillis);
  }

  @Override
  public T get() {
    return cache.get();
  }

  private static class CachingTimerTask<T> extends TimerTask {

    private final Source<T> source;
    private final ModifiableObjectSource<T> cache;

    private CachingTimerTask(@NotNull Source<T> source, @NotNull ModifiableObjectSource<T> cache) {
      this.source = source;
      this.cache = cache;
    }

    @Override
    public void run() {
      // An exception thrown here ends the timer thread, and get() keeps returning the last stored
      // value.
      cache.set(source.get());
    }
  }
}
