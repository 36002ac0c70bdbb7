// Stand-in for play-services-auth's GoogleSignInClient (it needs the Play services app): the
// sign-in screen is SignInActivity, silent sign-in answers with the signed-in account (or fails
// with SIGN_IN_REQUIRED), sign-out clears the account in PlayGamesService.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
        PlayGamesService.getInstance().connect(context);
    }

    public Intent getSignInIntent() {
        return PlayGamesService.getInstance().getSignInIntent(context);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = PlayGamesService.getInstance().getSignedInAccount();
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        PlayGamesService.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
