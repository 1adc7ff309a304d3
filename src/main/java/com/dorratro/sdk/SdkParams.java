/*
 * String-keyed parameter maps that carry SDK data to and from JSON text. ParamMap keeps every
 * value as a string, including nested maps stored as JSON text. Its typed getters convert on read
 * and fall back to a default instead of throwing. The empty subclasses only give each kind of
 * payload its own type, and toJson and parseJson move a whole map to and from a flat JSON object.
 */
package com.dorratro.sdk;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkParams {

    public static class ParamMap implements Serializable{

        /**
         * The map is public and mutable, and putString can store null values in it.
         */
        public Map<String, String> values = new HashMap<>();
        public void putString(String key, String value){
            values.put(key, value);
        }

        public void putMap(String key, Map<String, String> data){
            // The nested map is flattened to JSON text here and is only rebuilt by getMap.
            JSONObject json = new JSONObject(data);
            values.put(key, json.toString());
        }

        public String getString(String key){
            String value = values.get(key);
            return (null == value) ? "" : value;
        }

        /**
         * Returns null when the key is missing or empty. For malformed JSON it returns the empty
         * or partly filled map that was built before the exception.
         */
        public Map<String, String> getMap(String key){
            Map<String, String> map = null;

            String json = values.get(key);
            if( !TextUtils.isEmpty(json)){
                map = new HashMap<>();
                try {
                    JSONObject obj = new JSONObject(json);
                    Iterator<String> it = obj.keys();
                    while (it.hasNext()){
                        String name = it.next();
                        map.put(name, obj.getString(name));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return map;
        }

        public String getStringOr(String key, String or){
            String value = values.get(key);
            // Unlike getString, an empty stored value also falls back: "" with or set to "x" gives
            // "x".
            return ( !TextUtils.isEmpty(value)) ? value : or;
        }

        public int getInt(String key){
            return getIntOr(key, 0);
        }

        public int getIntOr(String key, int or){
            int ret = or;
            String value = getString(key);
            if(!TextUtils.isEmpty(value)){
                try {
                    // Non-numeric or out-of-range text keeps the fallback: "12a" with or set to 5
                    // returns 5.
                    ret = Integer.parseInt(value);
                }catch (Exception ex){

                }
            }
            return ret;
        }

        public boolean getBoolean(String key){
            boolean ret = false;
            String value = getString(key);
            if(!TextUtils.isEmpty(value)){
                // Only "0" and "false", in any letter case, count as false, so "no" or "off"
                // return true. A missing or empty value is false.
                ret = !value.equals("0")&&!value.equalsIgnoreCase("false");
            }
            return ret;
        }

        public void copyKey(ParamMap p, String key){
            putString(key, p.getString(key));
        }

        public String toJson(){
            JSONObject json = new JSONObject();
            for(Map.Entry<String, String> it: values.entrySet()){
                String key = it.getKey();
                String value = it.getValue();
                try {
                    // Every value goes in as a JSON string, even numeric text. A null value makes
                    // JSONObject.put remove the key, so entries stored as null are left out.
                    json.put(key, value);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            return json.toString();
        }

        public boolean parseJson(String json){
            boolean ret = false;
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<String> it = obj.keys();
                while (it.hasNext()){
                    String key = it.next();
                    // An existing entry with the same key is overwritten. Keys added before a
                    // failure stay in the map even though false is returned.
                    putString(key, obj.getString(key));
                }
                ret = true;
            } catch (Exception e) {

            }
            // Null or malformed input returns false.
            return ret;
        }
    }

    public static class InitParams extends ParamMap{
    }

    public static class ConfigParams extends ParamMap{
        /**
         * The whole config as JSON text.
         */
        public String getPlatformData(){
            return toJson();
        }

        public String getValue(String key){
            // A missing key reads as "" rather than null.
            return getString(key);
        }
    }

    public static class LoginParams extends ParamMap{

    }

    public static class PayResultParams extends ParamMap{
    }

    public static class ExtraParams extends ParamMap{

    }
}
