package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;

import app.client.GamesServiceClient;

final class ViewForPopupCall implements RemoteCall {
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
