package app.gambling.tab

import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The card screen's subscriber to the card service's new-card count: a positive count shows the
 * "new cards" banner. The subscription is kept on the screen, which disposes it in onDestroy.
 */
class CardScreenNewCardObserver(private val activity: GamblingImmersiveActivity) : Observer<Int> {
    override fun onSubscribe(d: Disposable) {
        activity.disposable = d
    }

    override fun onNext(count: Int) {
        if (count > 0 && !activity.isFinishing) {
            activity.setNotificationNewCard()
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
