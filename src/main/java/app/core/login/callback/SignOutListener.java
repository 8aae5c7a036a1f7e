/*
 * Turns the finished Google sign-out task into a logout LoginEvent that carries the task's success
 * flag, and hands it to the manager's status callback.
 */
package app.core.login.callback;

import app.account.model.LoginEvent;

import com.cyvolio.login.sdkwrap.ThirdLoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Tells ThirdLoginManager's status callback whether the Google sign-out went through. */
public class SignOutListener implements OnCompleteListener<Void> {
    public final ThirdLoginManager manager;

    public SignOutListener(ThirdLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // With no status callback set, the result is dropped.
        if (manager.statusCallback != null) {
            manager.statusCallback.onLogoutResult(new LoginEvent(task.isSuccessful(), LoginEvent.TYPE_LOGOUT));
        }
    }
}
