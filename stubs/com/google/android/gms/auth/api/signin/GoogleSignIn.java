// Stand-in for play-services-auth's GoogleSignIn (it needs the Play services app). The signed-in
// account is PlayGamesService's, shared with the Games stand-in. The local player is signed in when
// the sign-in screen's result comes back: no data means the user backed out (cancelled, status
// 12501); SignInActivity.EXTRA_STATUS_CODE set to a non-zero status means that failure.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return PlayGamesService.getInstance().getSignedInAccount();
    }

    /**
     * The stand-in signs in its one local player whatever the options ask for.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        int statusCode = data.getIntExtra(SignInActivity.EXTRA_STATUS_CODE, CommonStatusCodes.SUCCESS);
        if (statusCode != CommonStatusCodes.SUCCESS) {
            return Tasks.forException(new ApiException(new Status(statusCode)));
        }
        return Tasks.forResult(PlayGamesService.getInstance().signIn());
    }
}
