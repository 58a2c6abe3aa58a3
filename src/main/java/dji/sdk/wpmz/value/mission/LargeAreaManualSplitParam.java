/*
 * Holds an ordered list of LargeAreaSplitLine values and converts it to and from JSON and a byte
 * stream. JSON conversion walks the list and hands each element to LargeAreaSplitLine's own
 * fromJson or toJson. The byte form passes the whole list to ByteStreamHelper's generic array
 * helpers. toBytes() sizes its buffer from serializedLength(), so the two must agree. equals and
 * hashCode depend only on the list.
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

public class LargeAreaManualSplitParam implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * Starts as an empty list, so a default instance serializes as an empty array; only the setter
     * can make it null.
     */
    List<LargeAreaSplitLine> splitLines = new ArrayList<>();

    public LargeAreaManualSplitParam() {
    }

    /**
     * A null argument keeps the empty default; otherwise the caller's list object itself is
     * stored, so later changes to it show here.
     */
    public LargeAreaManualSplitParam(List<LargeAreaSplitLine> splitLines) {
        if (splitLines != null) {
            this.splitLines = splitLines;
        }
    }

    /**
     * The splitLines key is required: "{}" makes getJSONArray throw and the method returns null,
     * while "{\"splitLines\":[]}" yields an empty list. Any parse failure gives null, never a
     * partly filled object.
     */
    public static LargeAreaManualSplitParam fromJson(String jsonStr) {
        LargeAreaManualSplitParam value = new LargeAreaManualSplitParam();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            JSONArray splitLinesArray = jsonObject.getJSONArray("splitLines");
            for (int i = 0; i < splitLinesArray.length(); i++) {
                value.splitLines.add(LargeAreaSplitLine.fromJson(splitLinesArray.getString(i)));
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

            // A null list leaves out the key, so passing that output back to fromJson returns
            // null.
            if (splitLines != null) {
                JSONArray splitLinesArray = new JSONArray();
                for (int i = 0; i < splitLines.size(); i++) {
                    splitLinesArray.put(splitLines.get(i).toJson());
                }
                jsonObject.put("splitLines", splitLinesArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public int serializedLength() {
        return ByteStreamHelper.arrayGetLength(splitLines);
    }

    @Override
    public int toBytes(byte[] destBuf, int index) {
        return ByteStreamHelper.arrayToBytes(destBuf, splitLines, index);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    @Override
    public int fromBytes(byte[] sourceBuf, int index) {
        // Replaces the list instead of appending to it, and returns the index just past the
        // decoded array.
        ByteResult<? extends List<LargeAreaSplitLine>> splitLines = ByteStreamHelper.arrayFromBytes(sourceBuf, index, LargeAreaSplitLine.class);
        this.splitLines = splitLines.result;
        return splitLines.endIndex;
    }

    public List<LargeAreaSplitLine> getSplitLines() {
        return splitLines;
    }

    public void setSplitLines(List<LargeAreaSplitLine> splitLines) {
        this.splitLines = splitLines;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LargeAreaManualSplitParam)) return false;
        LargeAreaManualSplitParam value = (LargeAreaManualSplitParam) obj;
        return Objects.equals(this.splitLines, value.splitLines);
    }

    @Override
    public int hashCode() {
        return Objects.hash(splitLines);
    }
}
