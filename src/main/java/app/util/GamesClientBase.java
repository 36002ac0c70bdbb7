package app.util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.api.internal.TaskApiCallRunner;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;
import app.user.GamesApiClientBuilder;
import app.user.GamesClients.GamesOptions;

/**
 * Base of the Games clients. It builds the service client for the given options, as
 * GamesClients.API builds it, and runs each call against it with a TaskCompletionSource whose task
 * it returns.
 */
public abstract class GamesClientBase {
    private final GamesServiceClient client;

    protected GamesClientBase(@NonNull Activity activity, @NonNull GamesOptions options) {
        this((Context) activity, options);
    }

    protected GamesClientBase(@NonNull Context context, @NonNull GamesOptions options) {
        client = (GamesServiceClient) new GamesApiClientBuilder().buildClient(
                context,
                context.getMainLooper(),
                ClientSettings.createDefault(context),
                options,
                (GoogleApiClient.ConnectionCallbacks) null,
                (GoogleApiClient.OnConnectionFailedListener) null);
    }

    protected <R> Task<R> doRead(@NonNull TaskApiCall<GamesServiceClient, R> call) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        TaskApiCallRunner.run(call, client, source);
        return source.getTask();
    }

    /**
     * Writes run as reads do. Nothing waits for them: a write call may leave its task open.
     */
    protected <R> Task<R> doWrite(@NonNull TaskApiCall<GamesServiceClient, R> call) {
        return doRead(call);
    }

    protected <R> Task<R> doReadCall(@NonNull RemoteCall<GamesServiceClient, TaskCompletionSource<R>> call) {
        return doRead(ApiTasks.toApiCall(call));
    }

    protected <R> Task<R> doWriteCall(@NonNull RemoteCall<GamesServiceClient, TaskCompletionSource<R>> call) {
        return doWrite(ApiTasks.toApiCall(call));
    }
}
