/*
 * Describes the client that sends log events: an optional Android client info and an optional
 * client type. Instances are made through an abstract builder, and newBuilder always hands out a
 * ClientInfoImpl.Builder.
 */
package app.logging.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The information about a client sending events to logs.
 */
public abstract class ClientInfo {

  @NonNull
  public static ClientInfoBuilder newBuilder() {
    return new ClientInfoImpl.Builder();
  }

  @Nullable
  public abstract AndroidClientInfo getAndroidClientInfo();

  @Nullable
  public abstract ClientType getClientType();

  /**
   * Type of the client that sends the log events.
   */
  public enum ClientType {
    UNKNOWN(0),
    ANDROID_FIREBASE(23),
    ;

    private final int value;

    ClientType(int value) {
      this.value = value;
    }
  }

  /**
   * Both setters accept null and return the builder, so calls can be chained before build.
   */
  public abstract static class ClientInfoBuilder {
    @NonNull
    public abstract ClientInfoBuilder setAndroidClientInfo(@Nullable AndroidClientInfo androidClientInfo);

    @NonNull
    public abstract ClientInfoBuilder setClientType(@Nullable ClientType clientType);

    @NonNull
    public abstract ClientInfo build();
  }
}
