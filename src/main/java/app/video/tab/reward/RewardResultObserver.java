package app.video.tab.reward;

import app.clip.core.ui.videotab.reward.RewardModel;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The video tab's subscription to RewardEventBus: keeps the subscription (disposed with the view)
 * and the last reward paid.
 */
public class RewardResultObserver implements Observer<RewardModel> {

    public final VideoTabFragment fragment;

    public RewardResultObserver(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        VideoTabFragment.setSubscription(fragment, d);
    }

    @Override
    public void onNext(RewardModel rewardModel) {
        VideoTabFragment.setRewardModel(fragment, rewardModel);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
