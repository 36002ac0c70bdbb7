/*
 * Carries one logged event: its wall-clock and uptime times, the timezone offset, an optional
 * source id, an optional payload as raw bytes or as JSON text, and optional network details.
 * Builder gathers the values through chained setters. build() then hands the builder itself to the
 * private constructor, which copies each field once.
 */
package app.logging.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The LogEvent a LogEventBuilder builds. Its values are fixed once built.
 */
final class LogEventImpl extends LogEvent {
  private final long eventTimeMs;
  @Nullable private final Integer logSource;
  private final long eventUptimeMs;
  /**
   * Holds the same array reference the builder received, so getSourceExtension returns that array,
   * not a copy.
   */
  @Nullable private final byte[] sourceExtension;
  @Nullable private final String sourceExtensionJsonProto3;
  private final long timezoneOffsetSeconds;
  @Nullable private final NetworkConnectionInfo networkInfo;

  /**
   * Reads the builder's private fields directly, which the nesting allows. A field whose setter
   * was never called arrives as 0 for the longs and null for the rest.
   */
  private LogEventImpl(Builder builder) {
    eventTimeMs = builder.eventTimeMs;
    logSource = builder.logSource;
    eventUptimeMs = builder.eventUptimeMs;
    sourceExtension = builder.sourceExtension;
    sourceExtensionJsonProto3 = builder.sourceExtensionJsonProto3;
    timezoneOffsetSeconds = builder.timezoneOffsetSeconds;
    networkInfo = builder.networkInfo;
  }

  @Override
  public long getEventTimeMs() {
    return eventTimeMs;
  }

  @Nullable
  @Override
  public Integer getLogSource() {
    return logSource;
  }

  @Nullable
  @Override
  public String getSourceExtensionJsonProto3() {
    return sourceExtensionJsonProto3;
  }

  @Nullable
  @Override
  public byte[] getSourceExtension() {
    return sourceExtension;
  }

  @Override
  public long getEventUptimeMs() {
    return eventUptimeMs;
  }

  @Nullable
  @Override
  public NetworkConnectionInfo getNetworkInfo() {
    return networkInfo;
  }

  @Override
  public long getTimezoneOffsetSeconds() {
    return timezoneOffsetSeconds;
  }

  /**
   * The two source-extension setters are package-private, so only code in this package can attach
   * a payload; the other setters are public. Each setter returns this, and one builder can build
   * several events, each taking the values set at its own build() call.
   */
  static final class Builder extends LogEvent.LogEventBuilder {
    private long eventTimeMs;
    private Integer logSource;
    private long eventUptimeMs;
    private byte[] sourceExtension;
    private String sourceExtensionJsonProto3;
    private long timezoneOffsetSeconds;
    private NetworkConnectionInfo networkInfo;

    @NonNull
    @Override
    LogEvent.LogEventBuilder setSourceExtensionJsonProto3(@Nullable String sourceExtensionJsonProto3) {
      this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
      return this;
    }

    @NonNull
    @Override
    LogEvent.LogEventBuilder setSourceExtension(@Nullable byte[] sourceExtension) {
      this.sourceExtension = sourceExtension;
      return this;
    }

    @NonNull
    @Override
    public LogEvent.LogEventBuilder setEventTimeMs(long eventTimeMs) {
      this.eventTimeMs = eventTimeMs;
      return this;
    }

    @NonNull
    @Override
    public LogEvent.LogEventBuilder setEventUptimeMs(long eventUptimeMs) {
      this.eventUptimeMs = eventUptimeMs;
      return this;
    }

    @NonNull
    @Override
    public LogEvent.LogEventBuilder setTimezoneOffsetSeconds(long timezoneOffsetSeconds) {
      this.timezoneOffsetSeconds = timezoneOffsetSeconds;
      return this;
    }

    @NonNull
    @Override
    public LogEvent.LogEventBuilder setNetworkInfo(@Nullable NetworkConnectionInfo networkConnectionInfo) {
      this.networkInfo = networkConnectionInfo;
      return this;
    }

    @NonNull
    @Override
    public LogEvent.LogEventBuilder setLogSource(@Nullable Integer logSource) {
      this.logSource = logSource;
      return this;
    }

    @NonNull
    @Override
    public LogEvent build() {
      return new LogEventImpl(this);
    }
  }
}
