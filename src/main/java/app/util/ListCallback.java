package app.util;

import app.client.GamesServiceClient;
import app.remote.ClientCall;
import app.tasks.GameTaskSource;
import app.user.Quest;

final class ListCallback implements ClientCall {
    /**
     * Stateless, so one shared instance serves every call.
     */
    static final ClientCall INSTANCE = new ListCallback();

    private ListCallback() {
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        GameTaskSource<Quest> success = (GameTaskSource) two;
        success.setResult(intf.loadQuest());
    }
}
