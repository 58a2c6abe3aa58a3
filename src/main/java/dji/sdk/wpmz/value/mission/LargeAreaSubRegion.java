/*
 * Holds the boundary coordinates of one sub-region as WaylineLocationCoordinate3D values and
 * converts them to and from JSON and a byte stream. The JSON form is a "coordinates" array whose
 * elements are converted by WaylineLocationCoordinate3D's own fromJson and toJson. The byte form
 * goes through ByteStreamHelper's generic array helpers keyed by the element class. toBytes()
 * relies on serializedLength() for its buffer size. equals and hashCode compare only the
 * coordinate list, in order.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;
import dji.sdk.wpmz.value.ByteResult;
import dji.sdk.wpmz.value.ByteStream;
import dji.sdk.wpmz.value.ByteStreamHelper;
import dji.sdk.wpmz.value.base.DJIValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LargeAreaSubRegion implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * Empty unless replaced; a default instance converts to "{\"coordinates\":[]}".
     */
    List<WaylineLocationCoordinate3D> coordinates = new ArrayList<>();

    public LargeAreaSubRegion() {
    }

    /**
     * A null argument is ignored so the field stays non-null; a non-null list is shared, not
     * copied.
     */
    public LargeAreaSubRegion(List<WaylineLocationCoordinate3D> coordinates) {
        if (coordinates != null) {
            this.coordinates = coordinates;
        }
    }

    /**
     * "coordinates" must be present: "{}" returns null, "{\"coordinates\":[]}" returns an empty
     * region. Failure anywhere, including in one coordinate, discards the whole result.
     */
    public static LargeAreaSubRegion fromJson(String jsonStr) {
        LargeAreaSubRegion value = new LargeAreaSubRegion();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            JSONArray coordinatesArray = jsonObject.getJSONArray("coordinates");
            for (int i = 0; i < coordinatesArray.length(); i++) {
                value.coordinates.add(WaylineLocationCoordinate3D.fromJson(coordinatesArray.getString(i)));
            }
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

            // With a null list the key is simply left out, so this JSON no longer round-trips
            // through fromJson.
            if (coordinates != null) {
                JSONArray coordinatesArray = new JSONArray();
                for (int i = 0; i < coordinates.size(); i++) {
                    coordinatesArray.put(coordinates.get(i).toJson());
                }
                jsonObject.put("coordinates", coordinatesArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public int serializedLength() {
        return ByteStreamHelper.arrayGetLength(coordinates);
    }

    @Override
    public int toBytes(byte[] destBuf, int index) {
        return ByteStreamHelper.arrayToBytes(destBuf, coordinates, index);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    @Override
    public int fromBytes(byte[] sourceBuf, int index) {
        // The decoded list replaces, not extends, the field; the returned endIndex marks where the
        // next value begins.
        ByteResult<? extends List<WaylineLocationCoordinate3D>> coordinates = ByteStreamHelper.arrayFromBytes(sourceBuf, index, WaylineLocationCoordinate3D.class);
        this.coordinates = coordinates.result;
        return coordinates.endIndex;
    }

    public List<WaylineLocationCoordinate3D> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<WaylineLocationCoordinate3D> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LargeAreaSubRegion)) return false;
        LargeAreaSubRegion value = (LargeAreaSubRegion) obj;
        return Objects.equals(this.coordinates, value.coordinates);
    }

    @Override
    public int hashCode() {
        return Objects.hash(coordinates);
    }
}
