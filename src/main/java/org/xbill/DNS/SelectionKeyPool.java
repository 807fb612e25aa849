/*
 * Hands out NIO selectors, opening new ones up to a cap of twenty and then reusing ones callers
 * have released, waiting when none are free.
 */
package org.xbill.DNS;

import java.io.IOException;
import java.nio.channels.Selector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SelectionKeyPool {

  private static SelectionKeyPool pool = null;
  private final LinkedBlockingQueue<Selector> list = new LinkedBlockingQueue<Selector>();
  private final AtomicInteger count = new AtomicInteger();

  /**
   * No one should create
   */
  private SelectionKeyPool() {}

  public static Selector getSelector() throws IOException {
    Selector selector;

    // Until twenty have been opened, callers get a fresh selector even if released ones are
    // queued.
    if (SelectionKeyPool.getInstance().count.get() < 20) {
      selector = Selector.open();
      SelectionKeyPool.getInstance().count.incrementAndGet();
    } else {
      try {
        selector = SelectionKeyPool.getInstance().list.take();
      } catch (InterruptedException e) {
        // An interrupted wait opens a new selector, which count does not include.
        selector = Selector.open();
      }
    }

    return selector;
  }

  public static void releaseSelector(Selector selector) {
    SelectionKeyPool.getInstance().list.add(selector);
  }

  /**
   * Lazily creates the one shared pool.
   */
  private static synchronized SelectionKeyPool getInstance() {
    if (pool == null) {
      pool = new SelectionKeyPool();
    }

    return pool;
  }
}
