// Stand-in for Facebook login's CallbackManager: hands activity results to the SDK's callbacks.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
