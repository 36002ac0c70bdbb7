// Stand-in for the part of play-services-base that runs a TaskApiCall on a client connected to the
// Google Play services app (that connection needs the Play services app, which is not here). The
// Games service answers in process, so the call runs at once on the calling thread.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskApiCallRunner {

    private TaskApiCallRunner() {
    }

    public static <A extends Api.AnyClient, R> void run(TaskApiCall<A, R> call, A client, TaskCompletionSource<R> source) {
        try {
            call.doExecute(client, source);
        } catch (RemoteException e) {
            // A call the service could not take fails its task.
            source.trySetException(e);
        }
    }
}
