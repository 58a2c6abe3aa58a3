/*
 * Wraps a list of integer region indexes and converts it to and from JSON and a byte stream. The
 * JSON form is a single "regionIndexList" array of plain ints. The byte form uses
 * ByteStreamHelper's integer-array helpers rather than the generic element array helpers used for
 * nested value types. toBytes() allocates exactly serializedLength() bytes and fills them from
 * offset 0. Equality and hashing come from the list alone.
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

public class LargeAreaMergedRegionGroup implements DJIValue, JNIProguardKeepTag, ByteStream {

    /**
     * Defaults to an empty list, so a fresh instance yields "{\"regionIndexList\":[]}"; the setter
     * may still store null.
     */
    List<Integer> regionIndexList = new ArrayList<>();

    public LargeAreaMergedRegionGroup() {
    }

    /**
     * Null keeps the empty default; a non-null list is kept by reference, not copied.
     */
    public LargeAreaMergedRegionGroup(List<Integer> regionIndexList) {
        if (regionIndexList != null) {
            this.regionIndexList = regionIndexList;
        }
    }

    /**
     * For "{\"regionIndexList\":[0,2]}" this yields a list [0, 2]. A missing key or a non-int
     * entry makes getJSONArray or getInt throw, and the whole result is null rather than a partial
     * list.
     */
    public static LargeAreaMergedRegionGroup fromJson(String jsonStr) {
        LargeAreaMergedRegionGroup value = new LargeAreaMergedRegionGroup();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            JSONArray regionIndexListArray = jsonObject.getJSONArray("regionIndexList");
            for (int i = 0; i < regionIndexListArray.length(); i++) {
                value.regionIndexList.add(regionIndexListArray.getInt(i));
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

            // With a null list the key is omitted, and fromJson on that JSON then returns null
            // because the key is required.
            if (regionIndexList != null) {
                JSONArray regionIndexListArray = new JSONArray();
                for (int i = 0; i < regionIndexList.size(); i++) {
                    regionIndexListArray.put(regionIndexList.get(i));
                }
                jsonObject.put("regionIndexList", regionIndexListArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public int serializedLength() {
        return ByteStreamHelper.integerArrayGetLength(regionIndexList);
    }

    @Override
    public int toBytes(byte[] destBuf, int index) {
        return ByteStreamHelper.integerArrayToBytes(destBuf, regionIndexList, index);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[serializedLength()];
        toBytes(bytes, 0);
        return bytes;
    }

    @Override
    public int fromBytes(byte[] sourceBuf, int index) {
        // The decoded list replaces the current one, and its endIndex is returned so the caller
        // can continue reading at the next value.
        ByteResult<? extends List<Integer>> regionIndexList = ByteStreamHelper.integerArrayFromBytes(sourceBuf, index);
        this.regionIndexList = regionIndexList.result;
        return regionIndexList.endIndex;
    }

    public List<Integer> getRegionIndexList() {
        return regionIndexList;
    }

    public void setRegionIndexList(List<Integer> regionIndexList) {
        this.regionIndexList = regionIndexList;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LargeAreaMergedRegionGroup)) return false;
        LargeAreaMergedRegionGroup value = (LargeAreaMergedRegionGroup) obj;
        return Objects.equals(this.regionIndexList, value.regionIndexList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(regionIndexList);
    }
}
