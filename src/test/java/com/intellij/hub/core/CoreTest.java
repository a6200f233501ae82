/*
 * Exercises small core helpers: a fixed-value source, a caching source that refreshes from its
 * delegate in the background, and array, null-default and URL utilities.
 */
package com.intellij.hub.core;

import com.intellij.hub.core.caching.NonBlockingCachingSource;
import com.intellij.hub.core.source.ObjectSource;
import com.intellij.hub.core.source.Source;
import com.intellij.hub.core.util.ArrayUtils;
import com.intellij.hub.core.util.ObjectUtils;
import com.intellij.hub.core.util.UrlUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.*;

public class CoreTest {

  @Test
  public void objectSourceGivesItsValue() {
    assertEquals("a", new ObjectSource<String>("a").get());
  }

  @Test
  public void cachingSourceRefreshesInTheBackground() throws Exception {
    final AtomicInteger calls = new AtomicInteger();
    Source<Integer> counting = new Source<Integer>() {
      @Override
      public Integer get() {
        return calls.incrementAndGet();
      }
    };
    // The first get returns 1, taken from the delegate. The loop then polls every 10 ms for up to
    // 5 s until background refreshes have lifted the cached count to 3.
    NonBlockingCachingSource<Integer> cached = new NonBlockingCachingSource<Integer>(counting, 20);
    assertEquals(Integer.valueOf(1), cached.get());
    long deadline = System.currentTimeMillis() + 5000;
    while (cached.get() < 3 && System.currentTimeMillis() < deadline) {
      Thread.sleep(10);
    }
    assertTrue(cached.get() >= 3);
  }

  @Test
  public void helpers() {
    String[] array = {"a", "b"};
    assertArrayEquals(new String[]{"a", "b", "x"}, ArrayUtils.add(array, "x"));
    // add returns a new array and leaves the original at length 2.
    assertEquals(2, array.length);
    assertArrayEquals(new String[]{"a"}, ArrayUtils.fromList(Arrays.asList("a"), String.class));
    assertEquals("d", ObjectUtils.avoidNull(null, "d"));
    assertEquals("v", ObjectUtils.avoidNull("v", "d"));
    // With both arguments null the result is null.
    assertNull(ObjectUtils.defaultIfNull(null, null));
    assertEquals("http://h/p", UrlUtils.url("http://h/p").toString());
  }

  @Test(expected = RuntimeException.class)
  public void malformedUrlIsRethrownUnchecked() {
    // A text without a scheme makes URL construction fail, and the checked error is rethrown as a
    // RuntimeException.
    UrlUtils.url("no scheme");
  }
}
