package app.logging.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LogEvent {

  /**
   * Private, so every builder starts from one of the two factories below, and each factory sets
   * exactly one form of the source extension.
   */
  private static LogEventBuilder newBuilder() {
    return new LogEventImpl.Builder();
  }

  /**
   * Creates a LogEvent builder with the given source extension JSON.
   */
  @NonNull
  public static LogEventBuilder withJsonSourceExtension(@NonNull String sourceExtensionJsonProto3) {
    // Only the JSON form is set here. The bytes form stays unset on this builder.
    return newBuilder().setSourceExtensionJsonProto3(sourceExtensionJsonProto3);
  }

  /**
   * Creates a LogEvent builder with the given source extension bytes payload.
   */
  @NonNull
  public static LogEventBuilder withSourceExtension(@NonNull byte[] sourceExtension) {
    return newBuilder().setSourceExtension(sourceExtension);
  }

  public abstract long getEventTimeMs();

  @Nullable
  public abstract Integer getLogSource();

  /**
   * The source extension value, if it was given as a JSON string.
   */
  @Nullable
  public abstract String getSourceExtensionJsonProto3();

  /**
   * The source extension value, if it was given as raw bytes.
   */
  @Nullable
  public abstract byte[] getSourceExtension();

  /**
   * Uptime is kept apart from the event time, so the two can differ.
   */
  public abstract long getEventUptimeMs();

  /** Network connection info. */
  @Nullable
  public abstract NetworkConnectionInfo getNetworkInfo();

  public abstract long getTimezoneOffsetSeconds();

  /** Builder for LogEvent. */
  public abstract static class LogEventBuilder {
    /**
     * Package-private. Outside this package the source extension can only be chosen through
     * withJsonSourceExtension or withSourceExtension.
     */
    @NonNull
    abstract LogEventBuilder setSourceExtensionJsonProto3(
        @Nullable String sourceExtensionJsonProto3);

    @NonNull
    abstract LogEventBuilder setSourceExtension(@Nullable byte[] sourceExtension);

    @NonNull
    public abstract LogEventBuilder setEventTimeMs(long eventTimeMs);

    @NonNull
    public abstract LogEventBuilder setEventUptimeMs(long eventUptimeMs);

    @NonNull
    public abstract LogEventBuilder setTimezoneOffsetSeconds(long timezoneOffsetSeconds);

    @NonNull
    public abstract LogEventBuilder setNetworkInfo(@Nullable NetworkConnectionInfo networkConnectionInfo);

    @NonNull
    public abstract LogEventBuilder setLogSource(@Nullable Integer logSource);

    /** Create the LogEvent. */
    @NonNull
    public abstract LogEvent build();
  }
}
