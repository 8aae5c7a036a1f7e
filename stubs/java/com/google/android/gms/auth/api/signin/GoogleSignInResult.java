// Stand-in for Google Play services' GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    /**
     * Takes a bare code where the Play services constructor takes a Status.
     */
    public GoogleSignInResult(GoogleSignInAccount account, int statusCode) {
        this.account = account;
        this.status = new Status(statusCode);
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
