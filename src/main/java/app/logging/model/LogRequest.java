/*
 * Models one batch of log events to send: QoS tier, client-side wall-clock and uptime timestamps,
 * client info, a log source given as an id or a name, and the event list. Instances come from the
 * builder that newBuilder returns, and the event list getter is tagged so an encoder writes it
 * under the field name logEvent.
 */
package app.logging.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

public abstract class LogRequest {

  @NonNull
  public static LogRequestBuilder newBuilder() {
    return new LogRequestImpl.Builder();
  }

  @Nullable
  public abstract QosTier getQosTier();

  /** The time the request was sent, according to the clock on the client. */
  public abstract long getRequestTimeMs();

  public abstract long getRequestUptimeMs();

  @Nullable
  public abstract ClientInfo getClientInfo();

  @Nullable
  public abstract Integer getLogSourceId();

  @Nullable
  public abstract String getLogSourceName();

  /**
   * The events being logged in this request batch.
   */
  @Nullable
  @Encodable.Field(name = "logEvent")
  public abstract List<LogEvent> getLogEvents();

  public abstract static class LogRequestBuilder {

    @NonNull
    public abstract LogRequestBuilder setQosTier(@Nullable QosTier qosTier);

    @NonNull
    public abstract LogRequestBuilder setRequestTimeMs(long requestTimeMs);

    @NonNull
    public abstract LogRequestBuilder setRequestUptimeMs(long requestUptimeMs);

    @NonNull
    public abstract LogRequestBuilder setClientInfo(@Nullable ClientInfo clientInfo);

    @NonNull
    abstract LogRequestBuilder setLogSourceId(@Nullable Integer logSourceId);

    /**
     * Boxes the int and forwards to the package-private setter, so code outside this package can
     * set an id but cannot clear it to null.
     */
    @NonNull
    public LogRequestBuilder setLogSource(int value) {
      return setLogSourceId(value);
    }

    @NonNull
    abstract LogRequestBuilder setLogSourceNameValue(@Nullable String value);

    /**
     * The name gets the same treatment: the public form takes only a non-null string.
     */
    @NonNull
    public LogRequestBuilder setLogSourceName(@NonNull String value) {
      return setLogSourceNameValue(value);
    }

    @NonNull
    public abstract LogRequestBuilder setLogEvents(@Nullable List<LogEvent> logEvents);

    @NonNull
    public abstract LogRequest build();
  }
}
