/*
 * Passes a stored force-resolve account key to the service client when the call runs.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;

import app.client.GamesServiceClient;

final class ForceResolveAccountKeyCall implements RemoteCall {
    /**
     * Fixed at construction, so running the same call again sends the same key.
     */
    private final String forceResolveAccountKey;

    ForceResolveAccountKeyCall(String forceResolveAccountKey) {
        this.forceResolveAccountKey = forceResolveAccountKey;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        // A write, as in PutLongCall: the task source is not completed.
        intf.setForceResolveAccountKey(forceResolveAccountKey);
    }
}
