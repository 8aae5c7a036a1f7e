/*
 * Photo selection listener tied to one multi photo select activity, which is held in a field set
 * at construction.
 */
package app.magic.listeners;

import app.magic.photoselect.PhotoSelectAdapter;

import com.brinelin.clipstatusvideo.main.magic.MagicMultPhotoSelectActivity;

public class MagicMultPhotoCallback implements PhotoSelectAdapter.PhotoSelectListener {

    public final MagicMultPhotoSelectActivity activity;

    public MagicMultPhotoCallback(MagicMultPhotoSelectActivity activity) {
        this.activity = activity;
    }
}
