/*
 * Describes a circular limit area by a uuid and hash string, a 3D center and a radius, and
 * converts it to and from JSON and a packed byte array. Strings and the radius use
 * ByteStreamHelper's typed routines, while the center is written and read through the generic
 * helpers with WaylineLocationCoordinate3D.class. toBytes and fromBytes walk the fields in one
 * fixed order: uuid, hash, center, radius. serializedLength adds up the same four, so a change to
 * one of these methods needs the same change in the others. equals and hashCode use all four
 * fields.
 */
package corp.sdk.wpmz.value.mission;

import corp.sdk.wpmz.jni.JNIProguardKeepTag;
import corp.sdk.wpmz.value.ByteResult;
import corp.sdk.wpmz.value.ByteStream;
import corp.sdk.wpmz.value.ByteStreamHelper;
import corp.sdk.wpmz.value.base.CorpValue;

import java.util.Objects;

import org.json.JSONObject;

public class LimitCircleAreaParam implements CorpValue, JNIProguardKeepTag, ByteStream {

    /**
     * limit area uuid
     */
    String uuid = "";

    /**
     * limit area hash
     */
    String hash = "";

    /**
     * Center position
     */
    WaylineLocationCoordinate3D center;

    /**
     * Radius
     */
    Double radius = 0D;


    public LimitCircleAreaParam() {}

    /**
     * constructor without default value
     *
     * @param uuid limit area uuid
     * @param hash limit area hash
     * @param center Center position
     * @param radius Radius
     */
    public LimitCircleAreaParam(String uuid, String hash, WaylineLocationCoordinate3D center, Double radius) {
        if (uuid != null) {
            this.uuid = uuid;
        }
        if (hash != null) {
            this.hash = hash;
        }
        // center has no default, so a null argument leaves it null, while null for the other three
        // keeps their empty-string or 0 defaults.
        if (center != null) {
            this.center = center;
        }
        if (radius != null) {
            this.radius = radius;
        }
    }

    public static LimitCircleAreaParam fromJson(String jsonString) {
        LimitCircleAreaParam realObject = new LimitCircleAreaParam();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws when uuid or hash is missing, so either key being absent makes the
            // method return null.
            realObject.uuid = jsonObject.getString("uuid");
            realObject.hash = jsonObject.getString("hash");
            // The center object is turned back into text and parsed by the coordinate type; a
            // missing or non-object center throws and ends in null.
            realObject.center = WaylineLocationCoordinate3D.fromJson(jsonObject.getJSONObject("center").toString());
            // Every key is required here, even though toJson leaves out any field that is null.
            realObject.radius = jsonObject.getDouble("radius");
        } catch (Exception e) {
            return null;
        }
        return realObject;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (this.uuid != null) {
                jsonObject.put("uuid", this.uuid);
            }
            if (this.hash != null) {
                jsonObject.put("hash", this.hash);
            }
            // Only a non-null center is written, so a value built without one produces JSON that
            // fromJson will not accept.
            if (this.center != null) {
                jsonObject.put("center", this.center.toJson());
            }
            if (this.radius != null) {
                jsonObject.put("radius", this.radius);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int serializedLength() {
        // Adds the sizes of the four fields in the same order toBytes writes them; the center's
        // size comes from the generic helper given its class.
        return ByteStreamHelper.stringGetLength(this.uuid)
                + ByteStreamHelper.stringGetLength(this.hash)
                + ByteStreamHelper.getLength(this.center, WaylineLocationCoordinate3D.class)
                + ByteStreamHelper.doubleGetLength(this.radius);
    }

    @Override
    public int toBytes(byte[] bytes, int offset) {
        // Each helper writes its field at offset and returns the index after it, so uuid, hash,
        // center and radius sit back to back.
        offset = ByteStreamHelper.stringToBytes(bytes, this.uuid, offset);
        offset = ByteStreamHelper.stringToBytes(bytes, this.hash, offset);
        offset = ByteStreamHelper.toBytes(bytes, this.center, offset, WaylineLocationCoordinate3D.class);
        offset = ByteStreamHelper.doubleToBytes(bytes, this.radius, offset);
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
        // Reads the fields in the order toBytes wrote them, each starting at the previous
        // endIndex; changing the field order here without the same change in toBytes would misread
        // every later field.
        result = ByteStreamHelper.stringFromBytes(bytes, offset);
        this.uuid = (String) result.result;
        offset = result.endIndex;
        result = ByteStreamHelper.stringFromBytes(bytes, offset);
        this.hash = (String) result.result;
        offset = result.endIndex;
        // The generic helper is given the coordinate class so it knows which type to build for
        // center.
        result = ByteStreamHelper.fromBytes(bytes, offset, WaylineLocationCoordinate3D.class);
        this.center = (WaylineLocationCoordinate3D) result.result;
        offset = result.endIndex;
        result = ByteStreamHelper.doubleFromBytes(bytes, offset);
        this.radius = (Double) result.result;
        offset = result.endIndex;
        return offset;
    }

    /**
     * Get the member uuid at first
     *
     * @return String
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Set the member uuid at first.
     *
     * @param uuid limit area uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Get the member hash at first
     *
     * @return String
     */
    public String getHash() {
        return hash;
    }

    /**
     * Set the member hash at first.
     *
     * @param hash limit area hash
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Get the member center at first
     *
     * @return WaylineLocationCoordinate3D
     */
    public WaylineLocationCoordinate3D getCenter() {
        return center;
    }

    /**
     * Set the member center at first.
     *
     * @param center Center position
     */
    public void setCenter(WaylineLocationCoordinate3D center) {
        this.center = center;
    }

    /**
     * Get the member radius at first
     *
     * @return Double
     */
    public Double getRadius() {
        return radius;
    }

    /**
     * Set the member radius at first.
     *
     * @param radius Radius
     */
    public void setRadius(Double radius) {
        // Accepts null, which toJson then omits and fromJson would reject on the round trip.
        this.radius = radius;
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
        if (!(o instanceof LimitCircleAreaParam))
            return false;

        LimitCircleAreaParam value = (LimitCircleAreaParam) o;
        // Fields are compared with Objects.equals, so two nulls in the same field count as equal.
        return Objects.equals(this.uuid, value.uuid) &&
                Objects.equals(this.hash, value.hash) &&
                Objects.equals(this.center, value.center) &&
                Objects.equals(this.radius, value.radius);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.uuid,
                this.hash,
                this.center,
                this.radius);
    }
}
