// Stand-in for Google Play services' GoogleSignInApi: reads the sign-in result from the returned intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    static GoogleSignInApi reader() {
        return data -> {
            GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
            return new GoogleSignInResult(account, account != null
                    ? GoogleSignInStatusCodes.SUCCESS : GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        };
    }
}
