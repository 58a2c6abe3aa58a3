/*
 * Holds the ordered coordinates of one sub-region and converts them to and from JSON and a packed
 * byte array. It has the same shape as LargeAreaSplitLine: a single list of
 * WaylineLocationCoordinate3D, parsed and printed element by element through that class.
 * ByteStreamHelper's array routines write it to bytes and are given the element class for reading
 * back. Equality and hash follow the coordinate list, order included.
 */
package corp.sdk.wpmz.value.mission;

import corp.sdk.wpmz.jni.JNIProguardKeepTag;
import corp.sdk.wpmz.value.ByteResult;
import corp.sdk.wpmz.value.ByteStream;
import corp.sdk.wpmz.value.ByteStreamHelper;
import corp.sdk.wpmz.value.base.CorpValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LargeAreaSubRegion implements CorpValue, JNIProguardKeepTag, ByteStream {

    /**
     * 航点
     */
    List<WaylineLocationCoordinate3D> coordinates = new ArrayList<>();


    public LargeAreaSubRegion() {}

    /**
     * constructor without default value
     *
     * @param coordinates 航点
     */
    public LargeAreaSubRegion(List<WaylineLocationCoordinate3D> coordinates) {
        // A null argument leaves the empty default list; any other list is stored as the same
        // object the caller holds.
        if (coordinates != null) {
            this.coordinates = coordinates;
        }
    }

    public static LargeAreaSubRegion fromJson(String jsonString) {
        LargeAreaSubRegion realObject = new LargeAreaSubRegion();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing coordinates key throws, so the method returns null; it never returns a
            // region with a partial list.
            JSONArray coordinatesArray = jsonObject.getJSONArray("coordinates");
            for (int i = 0; i < coordinatesArray.length(); i++) {
                // Each array entry is taken as a string and parsed by the coordinate type, and
                // results are appended in the order they appear.
                realObject.coordinates.add(WaylineLocationCoordinate3D.fromJson(coordinatesArray.getString(i)));
            }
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
            // The coordinates key is written only for a non-null list; an empty list gives an
            // empty array.
            if (this.coordinates != null) {
                JSONArray JSONArray= new JSONArray();
                for (int i = 0; i < this.coordinates.size(); i++) {
                    JSONArray.put(this.coordinates.get(i).toJson());
                }
                jsonObject.put("coordinates", JSONArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int serializedLength() {
        // This must measure exactly what toBytes writes, since toBytes() sizes its buffer from
        // this value.
        return ByteStreamHelper.arrayGetLength(this.coordinates);
    }

    @Override
    public int toBytes(byte[] bytes, int offset) {
        offset = ByteStreamHelper.arrayToBytes(bytes, this.coordinates, offset);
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
        // The decoded list replaces the current one, and endIndex marks where the next field would
        // begin.
        result = ByteStreamHelper.arrayFromBytes(bytes, offset, WaylineLocationCoordinate3D.class);
        this.coordinates = (List<WaylineLocationCoordinate3D>) result.result;
        offset = result.endIndex;
        return offset;
    }

    /**
     * Get the member coordinates at first
     *
     * @return List<WaylineLocationCoordinate3D>
     */
    public List<WaylineLocationCoordinate3D> getCoordinates() {
        return coordinates;
    }

    /**
     * Set the member coordinates at first.
     *
     * @param coordinates 航点
     */
    public void setCoordinates(List<WaylineLocationCoordinate3D> coordinates) {
        // Null is accepted here, unlike in the constructor.
        this.coordinates = coordinates;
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
        if (!(o instanceof LargeAreaSubRegion))
            return false;

        LargeAreaSubRegion value = (LargeAreaSubRegion) o;
        return Objects.equals(this.coordinates, value.coordinates);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.coordinates);
    }
}
