/*
 * Carries two integer settings, a split count and a direction, and moves them between three forms:
 * a JSONObject, a JSON string parsed by fromJson, and a packed byte array. toBytes writes the byte
 * form and fromBytes reads it back in a fixed order, splitCount then direction. serializedLength
 * sizes the buffer from the same two fields, so these three methods must change together. equals
 * and hashCode compare both fields by value.
 */
package corp.sdk.wpmz.value.mission;

import corp.sdk.wpmz.jni.JNIProguardKeepTag;
import corp.sdk.wpmz.value.ByteResult;
import corp.sdk.wpmz.value.ByteStream;
import corp.sdk.wpmz.value.ByteStreamHelper;
import corp.sdk.wpmz.value.base.CorpValue;

import java.util.Objects;

import org.json.JSONObject;

public class LargeAreaAutoSplitParam implements CorpValue, JNIProguardKeepTag, ByteStream {

    /**
     * 面积切割条数
     */
    Integer splitCount = 0;

    /**
     * Second value in every form; it defaults to 0 and is written after splitCount in the byte
     * layout.
     */
    Integer direction = 0;


    public LargeAreaAutoSplitParam() {}

    /**
     * constructor without default value
     *
     * @param splitCount 面积切割条数
     * @param direction direction
     */
    public LargeAreaAutoSplitParam(Integer splitCount, Integer direction) {
        // A null argument keeps the field's default of 0 rather than storing null.
        if (splitCount != null) {
            this.splitCount = splitCount;
        }
        if (direction != null) {
            this.direction = direction;
        }
    }

    public static LargeAreaAutoSplitParam fromJson(String jsonString) {
        LargeAreaAutoSplitParam realObject = new LargeAreaAutoSplitParam();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt throws when a key is absent or not numeric, which jumps to the catch and
            // makes the whole parse return null; there is no partial result.
            realObject.splitCount = jsonObject.getInt("splitCount");
            realObject.direction = jsonObject.getInt("direction");
        } catch (Exception e) {
            return null;
        }
        return realObject;
    }

    @Override
    public JSONObject toJson() {
        // jsonObject is created before any put, so if a put fails the caller still gets the fields
        // written so far, not null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (this.splitCount != null) {
                jsonObject.put("splitCount", this.splitCount);
            }
            if (this.direction != null) {
                jsonObject.put("direction", this.direction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int serializedLength() {
        // Sums the encoded size of each field; it must list the same fields as toBytes, or the
        // array allocated in toBytes() is the wrong size.
        return ByteStreamHelper.integerGetLength(this.splitCount)
                + ByteStreamHelper.integerGetLength(this.direction);
    }

    @Override
    public int toBytes(byte[] bytes, int offset) {
        // Each helper call returns the index just past what it wrote, so the fields land back to
        // back and the final offset tells a caller where the next value may start.
        offset = ByteStreamHelper.integerToBytes(bytes, this.splitCount, offset);
        offset = ByteStreamHelper.integerToBytes(bytes, this.direction, offset);
        return offset;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[this.serializedLength()];
        this.toBytes(bytes, 0);
        return bytes;
    }

    @Override
    public int fromBytes(byte[] bytes, int offset) {
        ByteResult result;
        // Fields are read in the order toBytes wrote them, and each returned endIndex becomes the
        // start of the next field.
        result = ByteStreamHelper.integerFromBytes(bytes, offset);
        this.splitCount = (Integer) result.result;
        offset = result.endIndex;
        result = ByteStreamHelper.integerFromBytes(bytes, offset);
        this.direction = (Integer) result.result;
        offset = result.endIndex;
        return offset;
    }

    /**
     * Get the member splitCount at first
     *
     * @return Integer
     */
    public Integer getSplitCount() {
        return splitCount;
    }

    /**
     * Set the member splitCount at first.
     *
     * @param splitCount 面积切割条数
     */
    public void setSplitCount(Integer splitCount) {
        // Unlike the constructor, this stores null as given, and toJson then leaves the key out.
        this.splitCount = splitCount;
    }

    /**
     * Get the member direction at first
     *
     * @return Integer
     */
    public Integer getDirection() {
        return direction;
    }

    /**
     * Set the member direction at first.
     *
     * @param direction direction
     */
    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        if (this.toJson() != null) {
            return this.toJson().toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LargeAreaAutoSplitParam))
            return false;

        LargeAreaAutoSplitParam value = (LargeAreaAutoSplitParam) o;
        return Objects.equals(this.splitCount, value.splitCount) &&
                Objects.equals(this.direction, value.direction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.splitCount,
                this.direction);
    }
}
