// Stand-in for Google Play services' GoogleSignInAccount: a plain account carried in intent extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_NAME = "googleSignInAccount.name";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";
    private static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    private static final String EXTRA_AUTH_CODE = "googleSignInAccount.serverAuthCode";

    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String displayName, String email, String idToken, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    /**
     * The account is rebuilt from plain string extras, with null when the id extra is missing,
     * whereas the real API reads Google's own sign-in result.
     */
    static GoogleSignInAccount fromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_AUTH_CODE));
    }

    Intent putInto(Intent intent) {
        return intent.putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, displayName).putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_ID_TOKEN, idToken).putExtra(EXTRA_AUTH_CODE, serverAuthCode);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
