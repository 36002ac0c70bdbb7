/*
 * Wraps a remote call that completes a TaskCompletionSource into a TaskApiCall bound to
 * GamesServiceClient, so client classes can pass it to doRead or doWrite.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;

final class ApiTasks {
    static <ResultT> TaskApiCall<GamesServiceClient, ResultT> toApiCall(RemoteCall<GamesServiceClient, TaskCompletionSource<ResultT>> accept) {
        return TaskApiCall.<GamesServiceClient, ResultT>builder().run(accept).build();
    }
}
