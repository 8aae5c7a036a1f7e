package lib.player.vod.basic;

import shared.player.vod.analytics.PlayerController;

/**
 * What a player view sends its user actions to (BasicVideoPlayerView.setPlayerActionSender); the
 * gesture view reaches the same object as its PlayerController.
 */
public interface PlayerActionSender extends PlayerController {
}
