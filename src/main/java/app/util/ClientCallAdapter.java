package app.util;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;
import app.remote.ClientCall;
import app.tasks.GameTaskSource;

/**
 * Lets a ClientCall run as the RemoteCall of a TaskApiCall. GamesClientBase runs every call with a
 * GameTaskSource, which is what the ClientCall receives.
 */
final class ClientCallAdapter<R> implements RemoteCall<GamesServiceClient, TaskCompletionSource<R>> {
    private final ClientCall<GamesServiceClient, GameTaskSource<R>> call;

    ClientCallAdapter(ClientCall<GamesServiceClient, GameTaskSource<R>> call) {
        this.call = call;
    }

    @Override
    public void accept(GamesServiceClient client, TaskCompletionSource<R> source) throws RemoteException {
        call.accept(client, (GameTaskSource<R>) source);
    }
}
