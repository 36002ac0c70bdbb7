/*
 * Hands the service client a content view id and a gravity for its popups when the call runs.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;

import app.client.GamesServiceClient;

final class ViewForPopupCall implements RemoteCall {
    private final String contentViewId;
    /**
     * Passed through as given; no range check happens here.
     */
    private final int gravity;

    ViewForPopupCall(String contentViewId, int gravity) {
        this.contentViewId = contentViewId;
        this.gravity = gravity;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        // A write, as in PutLongCall: the task source is not completed.
        intf.setViewForPopup(contentViewId, gravity);
    }
}
