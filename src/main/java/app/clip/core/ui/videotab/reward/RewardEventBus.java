package app.clip.core.ui.videotab.reward;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** Every paid video-watch reward, for the screens that show coins (the video tab listens). */
public final class RewardEventBus {

    public final Subject<RewardModel> subject = PublishSubject.<RewardModel>create().toSerialized();

    private RewardEventBus() {
    }

    public void post(RewardModel model) {
        subject.onNext(model);
    }

    public static final class Holder {
        public static final RewardEventBus INSTANCE = new RewardEventBus();
    }
}
