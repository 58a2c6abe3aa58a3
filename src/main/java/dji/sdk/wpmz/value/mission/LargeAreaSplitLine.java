/*
 * Holds the ordered points of one split line as WaylineLocationCoordinate3D values, with JSON and
 * byte-stream conversion. JSON conversion builds or reads a "points" array, delegating each point
 * to WaylineLocationCoordinate3D.fromJson or toJson. The byte form passes the list to
 * ByteStreamHelper's generic array helpers. LargeAreaManualSplitParam nests these lines through
 * those same helpers. serializedLength() must match what toBytes writes, since toBytes() allocates
 * exactly that many bytes.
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

public class LargeAreaSplitLine implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * Empty by default; only setPoints can make it null.
     */
    List<WaylineLocationCoordinate3D> points = new ArrayList<>();

    public LargeAreaSplitLine() {
    }

    /**
     * Null leaves the empty default in place; otherwise the given list is stored itself, so the
     * caller and this object share it.
     */
    public LargeAreaSplitLine(List<WaylineLocationCoordinate3D> points) {
        if (points != null) {
            this.points = points;
        }
    }

    /**
     * Requires the "points" key; "{}" returns null, "{\"points\":[]}" gives an empty line. Any
     * exception while parsing the object or a point also returns null.
     */
    public static LargeAreaSplitLine fromJson(String jsonStr) {
        LargeAreaSplitLine value = new LargeAreaSplitLine();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            JSONArray pointsArray = jsonObject.getJSONArray("points");
            for (int i = 0; i < pointsArray.length(); i++) {
                value.points.add(WaylineLocationCoordinate3D.fromJson(pointsArray.getString(i)));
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

            // A null list produces "{}", which fromJson cannot read back.
            if (points != null) {
                JSONArray pointsArray = new JSONArray();
                for (int i = 0; i < points.size(); i++) {
                    pointsArray.put(points.get(i).toJson());
                }
                jsonObject.put("points", pointsArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public int serializedLength() {
        return ByteStreamHelper.arrayGetLength(points);
    }

    @Override
    public int toBytes(byte[] destBuf, int index) {
        return ByteStreamHelper.arrayToBytes(destBuf, points, index);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    @Override
    public int fromBytes(byte[] sourceBuf, int index) {
        // Overwrites the current points and returns the offset after the array, where the next
        // field starts.
        ByteResult<? extends List<WaylineLocationCoordinate3D>> points = ByteStreamHelper.arrayFromBytes(sourceBuf, index, WaylineLocationCoordinate3D.class);
        this.points = points.result;
        return points.endIndex;
    }

    public List<WaylineLocationCoordinate3D> getPoints() {
        return points;
    }

    public void setPoints(List<WaylineLocationCoordinate3D> points) {
        this.points = points;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LargeAreaSplitLine)) return false;
        LargeAreaSplitLine value = (LargeAreaSplitLine) obj;
        return Objects.equals(this.points, value.points);
    }

    @Override
    public int hashCode() {
        return Objects.hash(points);
    }
}
