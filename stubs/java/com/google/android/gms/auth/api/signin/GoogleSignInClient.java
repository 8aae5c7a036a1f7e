// Stand-in for Google Play services' GoogleSignInClient: the sign-in intent carries a plain account that the host gets back in onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    public GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignInAccount account = new GoogleSignInAccount("100000000000000000001", "Plain User",
                options.email ? "plain.user@example.com" : null, "plain-id-token",
                options.serverClientId != null ? "plain-server-auth-code" : null);
        return account.putInto(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"));
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
