/*
 * Holds the ordered 3D coordinates that make up one line and converts them to and from JSON and a
 * packed byte array. LargeAreaManualSplitParam parses each of its elements through fromJson here
 * and serializes them through toJson and the byte methods. WaylineLocationCoordinate3D produces
 * and parses each point's JSON, and the byte routines are given that class to rebuild points.
 * Equality compares the point lists in order.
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

public class LargeAreaSplitLine implements CorpValue, JNIProguardKeepTag, ByteStream {

    /**
     * 切割线位置点数组
     */
    List<WaylineLocationCoordinate3D> points = new ArrayList<>();


    public LargeAreaSplitLine() {}

    /**
     * constructor without default value
     *
     * @param points 切割线位置点数组
     */
    public LargeAreaSplitLine(List<WaylineLocationCoordinate3D> points) {
        // Null keeps the empty default; a non-null list is kept by reference.
        if (points != null) {
            this.points = points;
        }
    }

    public static LargeAreaSplitLine fromJson(String jsonString) {
        LargeAreaSplitLine realObject = new LargeAreaSplitLine();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Any exception thrown while reading, such as one for a missing points key, ends in
            // null instead of a partly filled line.
            JSONArray pointsArray = jsonObject.getJSONArray("points");
            for (int i = 0; i < pointsArray.length(); i++) {
                // Each entry is read back as a string and handed to the point type's own parser,
                // and the result is appended in array order.
                realObject.points.add(WaylineLocationCoordinate3D.fromJson(pointsArray.getString(i)));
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
            if (this.points != null) {
                // A null list omits the points key; an empty list still writes an empty array.
                JSONArray JSONArray= new JSONArray();
                for (int i = 0; i < this.points.size(); i++) {
                    JSONArray.put(this.points.get(i).toJson());
                }
                jsonObject.put("points", JSONArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int serializedLength() {
        // Size and byte writing both go through the array helpers for the same list, so toBytes()
        // allocates exactly what toBytes(bytes, 0) writes.
        return ByteStreamHelper.arrayGetLength(this.points);
    }

    @Override
    public int toBytes(byte[] bytes, int offset) {
        offset = ByteStreamHelper.arrayToBytes(bytes, this.points, offset);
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
        // The helper decodes the list and reports where it ended; that endIndex is returned so a
        // caller can read the next value.
        result = ByteStreamHelper.arrayFromBytes(bytes, offset, WaylineLocationCoordinate3D.class);
        this.points = (List<WaylineLocationCoordinate3D>) result.result;
        offset = result.endIndex;
        return offset;
    }

    /**
     * Get the member points at first
     *
     * @return List<WaylineLocationCoordinate3D>
     */
    public List<WaylineLocationCoordinate3D> getPoints() {
        return points;
    }

    /**
     * Set the member points at first.
     *
     * @param points 切割线位置点数组
     */
    public void setPoints(List<WaylineLocationCoordinate3D> points) {
        this.points = points;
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
        if (!(o instanceof LargeAreaSplitLine))
            return false;

        LargeAreaSplitLine value = (LargeAreaSplitLine) o;
        return Objects.equals(this.points, value.points);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.points);
    }
}
