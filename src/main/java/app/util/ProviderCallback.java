package app.util;

import android.content.Intent;

import app.client.GamesServiceClient;
import app.remote.ClientCall;
import app.tasks.GameTaskSource;

final class ProviderCallback implements ClientCall {
    /**
     * Stateless, so one shared instance serves every sign-in intent request.
     */
    static final ClientCall INSTANCE = new ProviderCallback();

    private ProviderCallback() {
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        GameTaskSource<Intent> provider = (GameTaskSource) two;
        provider.setResult(intf.getSignInIntent());
    }
}
