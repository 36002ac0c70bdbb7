/*
 * Keeps per-metric counters behind a lock. flush hands each metric name and its current value to
 * the subclass's report and then empties the map.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CounterBuffer {
  private final HashMap<String, AtomicInteger> counts = new HashMap<>();
  private final Object lock = new Object();

  protected abstract void report(String metric, int count);

  public final void flush() {
    synchronized (lock) {
      for (Map.Entry<String, AtomicInteger> entry : counts.entrySet()) {
        report(entry.getKey(), entry.getValue().get());
      }
      // Clearing inside the same lock means each counted value is reported once.
      counts.clear();
    }
  }
}
