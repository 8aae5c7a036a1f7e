package app.gambling.tab.helper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Announces, app-wide, how many new cards the last card list brought, so an open card screen can
 * show its "new cards" banner. Subscribers get the counts published after they subscribed.
 */
public final class GamblingCardService {
    private static volatile GamblingCardService instance;

    private final PublishSubject<Integer> newCards = PublishSubject.create();

    /** The new-card counts, as published. */
    public final Observable<Integer> balanceObservable = newCards.hide();

    private GamblingCardService() {
    }

    public static GamblingCardService getInstance() {
        if (instance == null) {
            synchronized (GamblingCardService.class) {
                if (instance == null) {
                    instance = new GamblingCardService();
                }
            }
        }
        return instance;
    }

    /** Publishes a count of new cards; counts of 0 or less (nothing new, no baseline) are kept back. */
    public void publishNewCards(int count) {
        if (count > 0) {
            newCards.onNext(count);
        }
    }
}
