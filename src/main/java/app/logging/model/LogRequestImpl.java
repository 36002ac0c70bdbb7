/*
 * Carries one upload request: its wall-clock and uptime times, the client description, the source
 * as a numeric id or a name, the list of events and an optional quality-of-service tier. Builder
 * collects these through chained setters, and build() passes the builder to the private
 * constructor, which copies every field.
 */
package app.logging.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The LogRequest a LogRequestBuilder builds. Its values are fixed once built; the event list is
 * kept as given.
 */
final class LogRequestImpl extends LogRequest {
  private final long requestTimeMs;
  private final long requestUptimeMs;
  @Nullable private final ClientInfo clientInfo;
  @Nullable private final Integer logSourceId;
  @Nullable private final String logSourceName;
  @Nullable private final List<LogEvent> logEvents;
  @Nullable private final QosTier qosTier;

  /**
   * Takes each value as it stands in the builder at build() time. Unset times become 0 and unset
   * objects null, so a request built with no setters has neither a source nor events.
   */
  private LogRequestImpl(Builder builder) {
    requestTimeMs = builder.requestTimeMs;
    requestUptimeMs = builder.requestUptimeMs;
    clientInfo = builder.clientInfo;
    logSourceId = builder.logSourceId;
    logSourceName = builder.logSourceName;
    logEvents = builder.logEvents;
    qosTier = builder.qosTier;
  }

  @Nullable
  @Override
  public QosTier getQosTier() {
    return qosTier;
  }

  @Override
  public long getRequestTimeMs() {
    return requestTimeMs;
  }

  @Override
  public long getRequestUptimeMs() {
    return requestUptimeMs;
  }

  @Nullable
  @Override
  public ClientInfo getClientInfo() {
    return clientInfo;
  }

  @Nullable
  @Override
  public Integer getLogSourceId() {
    return logSourceId;
  }

  @Nullable
  @Override
  public String getLogSourceName() {
    return logSourceName;
  }

  @Nullable
  @Override
  public List<LogEvent> getLogEvents() {
    return logEvents;
  }

  static final class Builder extends LogRequest.LogRequestBuilder {
    private long requestTimeMs;
    private long requestUptimeMs;
    private ClientInfo clientInfo;
    private Integer logSourceId;
    private String logSourceName;
    private List<LogEvent> logEvents;
    private QosTier qosTier;

    @NonNull
    @Override
    public LogRequest.LogRequestBuilder setQosTier(@Nullable QosTier qosTier) {
      this.qosTier = qosTier;
      return this;
    }

    @NonNull
    @Override
    public LogRequest.LogRequestBuilder setRequestTimeMs(long requestTimeMs) {
      this.requestTimeMs = requestTimeMs;
      return this;
    }

    @NonNull
    @Override
    public LogRequest.LogRequestBuilder setRequestUptimeMs(long requestUptimeMs) {
      this.requestUptimeMs = requestUptimeMs;
      return this;
    }

    @NonNull
    @Override
    public LogRequest.LogRequestBuilder setClientInfo(@Nullable ClientInfo clientInfo) {
      this.clientInfo = clientInfo;
      return this;
    }

    /**
     * This setter and setLogSourceNameValue are package-private, so the source can only be named
     * from within this package. The builder keeps whatever both hold and does not clear one when
     * the other is set.
     */
    @NonNull
    @Override
    LogRequest.LogRequestBuilder setLogSourceId(@Nullable Integer logSourceId) {
      this.logSourceId = logSourceId;
      return this;
    }

    @NonNull
    @Override
    LogRequest.LogRequestBuilder setLogSourceNameValue(@Nullable String value) {
      this.logSourceName = value;
      return this;
    }

    /**
     * Keeps the list reference itself, so the built request and the caller share one list.
     */
    @NonNull
    @Override
    public LogRequest.LogRequestBuilder setLogEvents(@Nullable List<LogEvent> logEvents) {
      this.logEvents = logEvents;
      return this;
    }

    @NonNull
    @Override
    public LogRequest build() {
      return new LogRequestImpl(this);
    }
  }
}
