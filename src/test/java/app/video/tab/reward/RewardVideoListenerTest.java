package app.video.tab.reward;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The gift's reward video pays only when watched to its end (or when the ad grants a reward). */
public class RewardVideoListenerTest {

    @Test
    public void aVideoClosedEarlyPaysNothingAndAWatchedOnePaysTheGiftOnce() {
        List<Integer> requests = new ArrayList<>();
        RewardVideoListener listener = new RewardVideoListener(requests::add, null);

        listener.onShowSuccess();
        listener.onAdClose("order-1", false, null, 0f);
        assertEquals(List.of(), requests);

        listener.onVideoComplete();
        listener.onAdClose("order-2", false, null, 0f);
        listener.onAdClose("order-2", false, null, 0f);
        assertEquals(List.of(1), requests);

        listener.onAdClose("order-3", true, null, 1f);
        assertEquals(List.of(1, 1), requests);
    }
}
