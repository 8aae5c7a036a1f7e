package app.gambling.tab

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The lucky tab's subscriber to the card service's new-card counts: a positive count shows the
 * "new cards" banner. The tab subscribes each time it becomes visible; a new subscription disposes
 * the one before, and the tab disposes the last in onDestroy.
 */
class NewCardObserver(private val fragment: GamblingFragment) : Observer<Int> {
    override fun onSubscribe(d: Disposable) {
        fragment.subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        fragment.subscription = d
    }

    override fun onNext(count: Int) {
        if (count > 0) {
            fragment.showNewCardPrompt()
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
