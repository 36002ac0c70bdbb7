package app.util;

import com.google.android.gms.common.api.internal.TaskApiCall;

import app.client.GamesServiceClient;
import app.remote.ClientCall;
import app.tasks.GameTaskSource;

final class ApiTasks {
    /**
     * Wraps a client call so the task API runs it with the service client and a task source.
     */
    static <ResultT> TaskApiCall<GamesServiceClient, ResultT> toApiCall(ClientCall<GamesServiceClient, GameTaskSource<ResultT>> accept) {
        return TaskApiCall.<GamesServiceClient, ResultT>builder().run(new ClientCallAdapter(accept)).build();
    }
}
