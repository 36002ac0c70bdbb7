/*
 * Holds the two optional parts of a client's description. The Builder collects them through
 * chained setters, and build() passes the values set so far into a new instance; either part stays
 * null when its setter is never called.
 */
package app.logging.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The ClientInfo a ClientInfoBuilder builds. Its values are fixed once built.
 */
final class ClientInfoImpl extends ClientInfo {
  @Nullable private final AndroidClientInfo androidClientInfo;
  @Nullable private final ClientType clientType;

  private ClientInfoImpl(@Nullable AndroidClientInfo androidClientInfo, @Nullable ClientType clientType) {
    this.androidClientInfo = androidClientInfo;
    this.clientType = clientType;
  }

  @Nullable
  @Override
  public AndroidClientInfo getAndroidClientInfo() {
    return androidClientInfo;
  }

  @Nullable
  @Override
  public ClientType getClientType() {
    return clientType;
  }

  /**
   * Mutable: each setter returns this for chaining, and calling build() again after more setters
   * gives a separate instance while earlier ones keep their values.
   */
  static final class Builder extends ClientInfo.ClientInfoBuilder {
    private AndroidClientInfo androidClientInfo;
    private ClientType clientType;

    @NonNull
    @Override
    public ClientInfo.ClientInfoBuilder setAndroidClientInfo(@Nullable AndroidClientInfo androidClientInfo) {
      this.androidClientInfo = androidClientInfo;
      return this;
    }

    @NonNull
    @Override
    public ClientInfo.ClientInfoBuilder setClientType(@Nullable ClientType clientType) {
      this.clientType = clientType;
      return this;
    }

    @NonNull
    @Override
    public ClientInfo build() {
      return new ClientInfoImpl(androidClientInfo, clientType);
    }
  }
}
