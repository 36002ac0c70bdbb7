package app.util;

import app.client.GamesServiceClient;
import app.remote.ClientCall;

final class ForceResolveAccountKeyCall implements ClientCall {
    private final String email;

    ForceResolveAccountKeyCall(String email) {
        this.email = email;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        // A write, as in PutLongCall: the task source is not completed.
        intf.setForceResolveAccountKey(email);
    }
}
