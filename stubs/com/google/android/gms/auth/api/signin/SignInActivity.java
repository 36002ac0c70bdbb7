// Stand-in for Google Sign-In's account picker screen (play-services-auth needs the Play services
// app). GoogleSignInClient.getSignInIntent names it explicitly. "Daxil ol" ends it with RESULT_OK
// and a result Intent; back ends it with RESULT_CANCELED and no data, which
// GoogleSignIn.getSignedInAccountFromIntent reads as a cancelled sign-in. A result Intent with
// EXTRA_STATUS_CODE set to a non-zero status reads as a failed sign-in with that status.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class SignInActivity extends Activity {
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.auth.api.signin.STATUS_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button signIn = new Button(this);
        signIn.setText("Daxil ol");
        signIn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });
        setContentView(signIn);
    }
}
