package app.util;

import app.client.GamesServiceClient;
import app.remote.ClientCall;

final class ViewForPopupCall implements ClientCall {
    private final String corner;
    private final int spaceTaken;

    ViewForPopupCall(String corner, int spaceTaken) {
        this.corner = corner;
        this.spaceTaken = spaceTaken;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        // A write, as in PutLongCall: the task source is not completed.
        intf.setViewForPopup(corner, spaceTaken);
    }
}
