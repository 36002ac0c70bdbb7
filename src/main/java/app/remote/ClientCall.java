package app.remote;

import com.google.android.gms.common.api.internal.RemoteCall;

/**
 * One request to the Games service: accept receives the service client and the task source the
 * answer goes to.
 */
public interface ClientCall<A, B> extends RemoteCall<A, B> {
}
