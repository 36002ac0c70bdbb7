package app.util;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;

/**
 * Hands a client call to a TaskApiCall as its RemoteCall; the call receives the
 * TaskCompletionSource that GamesClientBase runs it with.
 */
final class ClientCallAdapter<R> implements RemoteCall<GamesServiceClient, TaskCompletionSource<R>> {
    private final RemoteCall<GamesServiceClient, TaskCompletionSource<R>> call;

    ClientCallAdapter(RemoteCall<GamesServiceClient, TaskCompletionSource<R>> call) {
        this.call = call;
    }

    @Override
    public void accept(GamesServiceClient client, TaskCompletionSource<R> source) throws RemoteException {
        call.accept(client, source);
    }
}
