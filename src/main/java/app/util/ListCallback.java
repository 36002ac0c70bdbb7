/*
 * Stateless remote call, shared as INSTANCE, that loads a Quest from GamesServiceClient and sets
 * it as the result of the task source passed second.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;
import app.user.Quest;

final class ListCallback implements RemoteCall {
    static final RemoteCall INSTANCE = new ListCallback();

    private ListCallback() {
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        TaskCompletionSource<Quest> success = (TaskCompletionSource) two;
        success.setResult(intf.loadQuest());
    }
}
