package com.veldadex.pythagorea.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldadex.coretools.CoreStrings;

import java.io.Serializable;

public final class MGLevelResult implements Parcelable, Serializable {
    static final long serialVersionUID = -3880257612350609074L;
    public static final Parcelable.Creator CREATOR = new LevelResultCreator();
    private String name;
    private String comment;
    private int stars;
    private int moves;

    public MGLevelResult() {
    }

    // The whole object travels through the parcel as a single serialized value.
    protected MGLevelResult(Parcel in) {
        MGLevelResult that = (MGLevelResult) in.readSerializable();
        // Copying through the getters turns a null name or comment into
        // CoreStrings.empty() after a parcel round trip.
        this.name = that.getName();
        this.comment = that.getComment();
        this.stars = that.getStars();
        this.moves = that.getMoves();
    }

    public String getName() {
        // Never returns null; an unset name falls back to CoreStrings.empty().
        return this.name != null ? this.name : CoreStrings.empty();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return this.comment != null ? this.comment : CoreStrings.empty();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStars() {
        return this.stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getMoves() {
        return this.moves;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must match the Parcel constructor, which reads exactly one serializable value; the flags
        // are not used.
        parcel.writeSerializable(this);
    }

    /**
     * Reads a result back from the single serializable value that writeToParcel writes.
     */
    static final class LevelResultCreator implements Parcelable.Creator<MGLevelResult> {
        @Override
        public MGLevelResult createFromParcel(Parcel in) {
            return new MGLevelResult(in);
        }

        @Override
        public MGLevelResult[] newArray(int size) {
            return new MGLevelResult[size];
        }
    }
}
