package app.clip.main.feature.gambling.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card of the lucky tab (scratch card 49, lotto 50, wheel 10003, cash 10004) as
 * PostResource.parseGamblingCard reads it: its tab and place, cover, lock, prize, round, state and
 * the announce and silence times (seconds).
 */
public class GamblingCard implements Parcelable {
    public int tabId;
    public int cardIndex;
    public String backgroundUrl;
    public int id;
    public boolean locked;
    public int type;
    public int bonus;
    public int bonusType;
    public int round = -1;
    public int state;
    public long announcedAfter;
    public long announcedAt;
    public long silenceAfter;
    public long silenceAt;
    public int freeToEditCount;
    public String jumpUrl;

    public GamblingCard() {
    }

    protected GamblingCard(Parcel in) {
        tabId = in.readInt();
        cardIndex = in.readInt();
        backgroundUrl = in.readString();
        id = in.readInt();
        locked = in.readByte() != 0;
        type = in.readInt();
        bonus = in.readInt();
        bonusType = in.readInt();
        round = in.readInt();
        state = in.readInt();
        announcedAfter = in.readLong();
        announcedAt = in.readLong();
        silenceAfter = in.readLong();
        silenceAt = in.readLong();
        freeToEditCount = in.readInt();
        jumpUrl = in.readString();
    }

    /** When the card's results are announced and entry opens again (seconds). */
    public long getExpireTime() {
        return announcedAt;
    }

    /** When the card went silent: no entry from then until getExpireTime (seconds). */
    public long getExpireSilTime() {
        return silenceAt;
    }

    /** How long the silent span lasts (seconds). */
    public long getValidDuration() {
        return Math.max(0L, announcedAt - silenceAt);
    }

    /** The card's id, under the name the continue dialog uses. */
    public int getCardId() {
        return id;
    }

    public int getCardType() {
        return type;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        dest.writeInt(cardIndex);
        dest.writeString(backgroundUrl);
        dest.writeInt(id);
        dest.writeByte(locked ? (byte) 1 : (byte) 0);
        dest.writeInt(type);
        dest.writeInt(bonus);
        dest.writeInt(bonusType);
        dest.writeInt(round);
        dest.writeInt(state);
        dest.writeLong(announcedAfter);
        dest.writeLong(announcedAt);
        dest.writeLong(silenceAfter);
        dest.writeLong(silenceAt);
        dest.writeInt(freeToEditCount);
        dest.writeString(jumpUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GamblingCard> CREATOR = new Creator<GamblingCard>() {
        @Override
        public GamblingCard createFromParcel(Parcel in) {
            return new GamblingCard(in);
        }

        @Override
        public GamblingCard[] newArray(int size) {
            return new GamblingCard[size];
        }
    };
}
