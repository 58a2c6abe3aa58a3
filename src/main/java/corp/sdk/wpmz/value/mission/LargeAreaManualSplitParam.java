/*
 * Holds an ordered list of LargeAreaSplitLine values and converts it to and from JSON and a packed
 * byte array. JSON parsing hands each element to LargeAreaSplitLine.fromJson, and toJson calls
 * each element's toJson. The byte form passes the whole list to ByteStreamHelper's array routines,
 * which are given the element class when reading back. Equality and hash come from the list, so
 * two values match when their lines match in the same order.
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

public class LargeAreaManualSplitParam implements CorpValue, JNIProguardKeepTag, ByteStream {

    /**
     * 切割线位置点数组
     */
    List<LargeAreaSplitLine> splitLines = new ArrayList<>();


    public LargeAreaManualSplitParam() {}

    /**
     * constructor without default value
     *
     * @param splitLines 切割线位置点数组
     */
    public LargeAreaManualSplitParam(List<LargeAreaSplitLine> splitLines) {
        // A null list keeps the empty default; a non-null list is stored as the same reference, so
        // later changes by the caller show up here.
        if (splitLines != null) {
            this.splitLines = splitLines;
        }
    }

    public static LargeAreaManualSplitParam fromJson(String jsonString) {
        LargeAreaManualSplitParam realObject = new LargeAreaManualSplitParam();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getJSONArray throws when the key is missing, so a missing splitLines makes the parse
            // return null rather than an empty list.
            JSONArray splitLinesArray = jsonObject.getJSONArray("splitLines");
            for (int i = 0; i < splitLinesArray.length(); i++) {
                // Each element is passed on as a string; LargeAreaSplitLine.fromJson returns null
                // instead of throwing when its input is malformed, so such an element is added as
                // null and this parse still succeeds.
                realObject.splitLines.add(LargeAreaSplitLine.fromJson(splitLinesArray.getString(i)));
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
            if (this.splitLines != null) {
                // The array is rebuilt in list order; an empty list still writes an empty
                // splitLines array, while a null list omits the key.
                JSONArray JSONArray= new JSONArray();
                for (int i = 0; i < this.splitLines.size(); i++) {
                    JSONArray.put(this.splitLines.get(i).toJson());
                }
                jsonObject.put("splitLines", JSONArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int serializedLength() {
        return ByteStreamHelper.arrayGetLength(this.splitLines);
    }

    @Override
    public int toBytes(byte[] bytes, int offset) {
        offset = ByteStreamHelper.arrayToBytes(bytes, this.splitLines, offset);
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
        // The element class tells the helper which type to build for each entry, and the decoded
        // list replaces the current one.
        result = ByteStreamHelper.arrayFromBytes(bytes, offset, LargeAreaSplitLine.class);
        this.splitLines = (List<LargeAreaSplitLine>) result.result;
        offset = result.endIndex;
        return offset;
    }

    /**
     * Get the member splitLines at first
     *
     * @return List<LargeAreaSplitLine>
     */
    public List<LargeAreaSplitLine> getSplitLines() {
        return splitLines;
    }

    /**
     * Set the member splitLines at first.
     *
     * @param splitLines 切割线位置点数组
     */
    public void setSplitLines(List<LargeAreaSplitLine> splitLines) {
        this.splitLines = splitLines;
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
        if (!(o instanceof LargeAreaManualSplitParam))
            return false;

        LargeAreaManualSplitParam value = (LargeAreaManualSplitParam) o;
        return Objects.equals(this.splitLines, value.splitLines);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.splitLines);
    }
}
