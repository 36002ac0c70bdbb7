/*
 * Holds a log server answer: how many milliseconds to wait before sending the next request.
 */
package app.logging.model;

final class LogResponseImpl extends LogResponse {
  private final long nextRequestWaitMillis;

  LogResponseImpl(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }
}
