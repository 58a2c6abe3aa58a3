/*
 * Holds an ordered list of integer region indexes and converts it to and from JSON and a packed
 * byte array. Unlike the lists of nested values in this package, it uses ByteStreamHelper's
 * integer-array routines, so elements are written as plain integers and no element class is
 * passed. serializedLength, toBytes and fromBytes must stay in step, since toBytes() allocates
 * exactly serializedLength bytes. Equality and hash depend on the list contents and their order.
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

public class LargeAreaMergedRegionGroup implements CorpValue, JNIProguardKeepTag, ByteStream {

    /**
     * Index of region
     */
    List<Integer> regionIndexList = new ArrayList<>();


    public LargeAreaMergedRegionGroup() {}

    /**
     * constructor without default value
     *
     * @param regionIndexList Index of region
     */
    public LargeAreaMergedRegionGroup(List<Integer> regionIndexList) {
        // Null leaves the empty default list; otherwise the caller's list object itself is kept,
        // not a copy.
        if (regionIndexList != null) {
            this.regionIndexList = regionIndexList;
        }
    }

    public static LargeAreaMergedRegionGroup fromJson(String jsonString) {
        LargeAreaMergedRegionGroup realObject = new LargeAreaMergedRegionGroup();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing regionIndexList key throws and the method returns null; an empty array
            // yields an empty list.
            JSONArray regionIndexListArray = jsonObject.getJSONArray("regionIndexList");
            for (int i = 0; i < regionIndexListArray.length(); i++) {
                // getInt throws on a non-numeric entry, which discards every entry read so far and
                // returns null.
                realObject.regionIndexList.add(regionIndexListArray.getInt(i));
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
            if (this.regionIndexList != null) {
                // Entries go out in list order, so a list of 2, 0, 5 becomes the JSON array
                // [2,0,5].
                JSONArray JSONArray= new JSONArray();
                for (int i = 0; i < this.regionIndexList.size(); i++) {
                    JSONArray.put(this.regionIndexList.get(i));
                }
                jsonObject.put("regionIndexList", JSONArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int serializedLength() {
        return ByteStreamHelper.integerArrayGetLength(this.regionIndexList);
    }

    @Override
    public int toBytes(byte[] bytes, int offset) {
        offset = ByteStreamHelper.integerArrayToBytes(bytes, this.regionIndexList, offset);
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
        // The helper returns both the decoded list and the index just past it, and the list
        // replaces the current one outright.
        result = ByteStreamHelper.integerArrayFromBytes(bytes, offset);
        this.regionIndexList = (List<Integer>) result.result;
        offset = result.endIndex;
        return offset;
    }

    /**
     * Get the member regionIndexList at first
     *
     * @return List<Integer>
     */
    public List<Integer> getRegionIndexList() {
        return regionIndexList;
    }

    /**
     * Set the member regionIndexList at first.
     *
     * @param regionIndexList Index of region
     */
    public void setRegionIndexList(List<Integer> regionIndexList) {
        // Storing null here is allowed, and toJson then omits the key.
        this.regionIndexList = regionIndexList;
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
        if (!(o instanceof LargeAreaMergedRegionGroup))
            return false;

        LargeAreaMergedRegionGroup value = (LargeAreaMergedRegionGroup) o;
        return Objects.equals(this.regionIndexList, value.regionIndexList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.regionIndexList);
    }
}
