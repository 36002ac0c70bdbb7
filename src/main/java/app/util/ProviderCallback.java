/*
 * Stateless remote call, shared as INSTANCE, that asks GamesServiceClient for the sign-in intent
 * and sets it as the result of the task source passed second.
 */
package app.util;

import android.content.Intent;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;

final class ProviderCallback implements RemoteCall {
    static final RemoteCall INSTANCE = new ProviderCallback();

    private ProviderCallback() {
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        TaskCompletionSource<Intent> provider = (TaskCompletionSource) two;
        provider.setResult(intf.getSignInIntent());
    }
}
