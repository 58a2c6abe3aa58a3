/*
 * Holds a text-to-speech request of text, role, language, volume and speed, converting it to and
 * from JSON and a byte stream. JSON stores the enums by their value() ints and maps ints back with
 * find. The byte form writes the five fields one after another through ByteStreamHelper, and
 * fromBytes reads them in the same order; reordering either breaks the other. toBytes() allocates
 * exactly serializedLength() bytes, so all three byte methods must cover the same fields.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.Objects;

import org.json.JSONObject;

public class MegaphoneTTSParam implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * Defaults are an empty string, the UNKNOWN enum constants and 0, so a default instance always
     * serializes.
     */
    String text = "";
    MegaphoneTTSRole role = MegaphoneTTSRole.UNKNOWN;
    MegaphoneTTSLanguage language = MegaphoneTTSLanguage.UNKNOWN;
    Integer volume = 0;
    Integer speed = 0;

    public MegaphoneTTSParam() {
    }

    /**
     * Each null argument keeps its default, so a constructed instance never has a null field; the
     * setters bypass this.
     */
    public MegaphoneTTSParam(String text, MegaphoneTTSRole role, MegaphoneTTSLanguage language, Integer volume, Integer speed) {
        if (text != null) {
            this.text = text;
        }

        if (role != null) {
            this.role = role;
        }

        if (language != null) {
            this.language = language;
        }

        if (volume != null) {
            this.volume = volume;
        }

        if (speed != null) {
            this.speed = speed;
        }
    }

    /**
     * All five keys are required; if any is missing or not convertible the method returns null
     * rather than a partly filled object. role and language are read as ints and mapped through
     * find.
     */
    public static MegaphoneTTSParam fromJson(String jsonStr) {
        MegaphoneTTSParam value = new MegaphoneTTSParam();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            value.text = jsonObject.getString("text");
            value.role = MegaphoneTTSRole.find(jsonObject.getInt("role"));
            value.language = MegaphoneTTSLanguage.find(jsonObject.getInt("language"));
            value.volume = jsonObject.getInt("volume");
            value.speed = jsonObject.getInt("speed");
        } catch (Exception e) {
            return null;
        }

        return value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            // Null fields are skipped here, so this JSON may lack keys that fromJson requires.
            if (this.text != null) {
                jsonObject.put("text", this.text);
            }

            if (this.role != null) {
                jsonObject.put("role", this.role.value());
            }

            if (this.language != null) {
                jsonObject.put("language", this.language.value());
            }

            if (this.volume != null) {
                jsonObject.put("volume", this.volume);
            }

            if (this.speed != null) {
                jsonObject.put("speed", this.speed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Unlike toJson, this calls value() on role and language with no null check, so both must be
     * non-null here and in toBytes.
     */
    @Override
    public int serializedLength() {
        int length = 0;

        length += ByteStreamHelper.stringGetLength(this.text);
        length += ByteStreamHelper.integerGetLength(this.role.value());
        length += ByteStreamHelper.integerGetLength(this.language.value());
        length += ByteStreamHelper.integerGetLength(this.volume);
        length += ByteStreamHelper.integerGetLength(this.speed);

        return length;
    }

    @Override
    public int toBytes(byte[] destBuf, int index) {
        int num = 0;
        int tempNum = 0;

        // Each helper returns the next free offset; num - index is the bytes written, so index
        // becomes num. With index 10 and a helper returning 15, tempNum is 5 and the next field
        // starts at 15.
        num = ByteStreamHelper.stringToBytes(destBuf, this.text, index);
        tempNum = num - index;
        index += tempNum;

        num = ByteStreamHelper.integerToBytes(destBuf, this.role.value(), index);
        tempNum = num - index;
        index += tempNum;

        num = ByteStreamHelper.integerToBytes(destBuf, this.language.value(), index);
        tempNum = num - index;
        index += tempNum;

        num = ByteStreamHelper.integerToBytes(destBuf, this.volume, index);
        tempNum = num - index;
        index += tempNum;

        num = ByteStreamHelper.integerToBytes(destBuf, this.speed, index);
        tempNum = num - index;
        index += tempNum;

        // Returns the offset just past speed, so callers can append more data after it.
        return index;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    @Override
    public int fromBytes(byte[] sourceBuf, int index) {
        // Reads in the exact order toBytes writes: text, role, language, volume, speed; each
        // endIndex becomes the start of the next read.
        ByteResult<String> text = ByteStreamHelper.stringFromBytes(sourceBuf, index);
        this.text = text.result;
        index = text.endIndex;

        ByteResult<Integer> role = ByteStreamHelper.integerFromBytes(sourceBuf, index);
        this.role = MegaphoneTTSRole.find(role.result);
        index = role.endIndex;

        ByteResult<Integer> language = ByteStreamHelper.integerFromBytes(sourceBuf, index);
        this.language = MegaphoneTTSLanguage.find(language.result);
        index = language.endIndex;

        ByteResult<Integer> volume = ByteStreamHelper.integerFromBytes(sourceBuf, index);
        this.volume = volume.result;
        index = volume.endIndex;

        ByteResult<Integer> speed = ByteStreamHelper.integerFromBytes(sourceBuf, index);
        this.speed = speed.result;
        index = speed.endIndex;

        return index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MegaphoneTTSRole getRole() {
        return role;
    }

    public void setRole(MegaphoneTTSRole role) {
        this.role = role;
    }

    public MegaphoneTTSLanguage getLanguage() {
        return language;
    }

    public void setLanguage(MegaphoneTTSLanguage language) {
        this.language = language;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MegaphoneTTSParam)) return false;
        MegaphoneTTSParam value = (MegaphoneTTSParam) obj;
        // Compares all five fields in a null-tolerant way, matching the fields hashed below.
        return Objects.equals(this.text, value.text) &&
                Objects.equals(this.role, value.role) &&
                Objects.equals(this.language, value.language) &&
                Objects.equals(this.volume, value.volume) &&
                Objects.equals(this.speed, value.speed);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, role, language, volume, speed);
    }
}
