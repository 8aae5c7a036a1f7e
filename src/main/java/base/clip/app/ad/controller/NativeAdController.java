package base.clip.app.ad.controller;

import java.util.Observable;

import base.clip.app.ad.message.AdSwitchMessage;

/**
 * Tells the open immersive web page (its Observer) to show or hide its ad slot.
 */
public class NativeAdController extends Observable {
    public void notifyAdSwitch(AdSwitchMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
