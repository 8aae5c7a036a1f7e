/*
 * Builds a ComposedMedia from JSON description files. Each file gives a canvas width and height, a
 * top-level time layout, and an "objects" array whose entries go to type-specific readers and are
 * added as sub-objects, followed by any copies listed in their "copyObjects". getData is the
 * general path and takes each media path from the JSON, joined to a root directory. The two effect
 * builders instead bind caller-supplied file paths to the objects in order. One reader per media
 * type is kept in static fields and reused for every entry, so each result is taken with getData
 * before the same reader handles the next entry.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * json 数据解析的最外层逻辑
 * 其中 ComposedMedia 是必带数据
 */
public class JsonSample {
    public static String TAG = "JsonEffectReader";

    /**
     * Created on first use of their type and then shared by every later call.
     */
    public static JsonVideoObject mVideoObj = null;
    public static JsonAudioObject mAudioObj = null;
    public static JsonImgObject mImgObj = null;

    /**
     * Picks a reader by the "type" string: "image", "audio" or "video". Any other value, or a
     * missing or non-primitive "type", returns null, and the callers then skip that entry. The
     * shared instance is returned, not a new one.
     */
    public static JsonReaderObject createJsonReaderObject(JsonObject jsonObj)
    {
        JsonReaderObject jsonReaderObject = null;

        JsonElement u_temp = jsonObj.get("type");
        if(u_temp == null || !(u_temp instanceof JsonPrimitive))
            return null;

        String _type = u_temp.getAsString();
        switch (_type){
            case  "image":
                if(mImgObj == null) mImgObj = new JsonImgObject();
                jsonReaderObject = mImgObj;
                break;

            case  "audio":
                if(mAudioObj == null) mAudioObj = new JsonAudioObject();
                jsonReaderObject = mAudioObj;
                break;

            case  "video":
                if(mVideoObj == null) mVideoObj = new JsonVideoObject();
                jsonReaderObject = mVideoObj;
                break;

            default:
                jsonReaderObject = null;
                break;
        }

        return jsonReaderObject;
    }

    /**
     * 创建直接对象
     */
    public static ComposedMedia createComposeMedia_FixPath(JsonObject jsonObj)
    {
        // Makes the same checks and canvas setup as getData but does not parse the objects; the
        // effect builders add those themselves. Returns null when width, height, time_layout or a
        // non-empty "objects" array is missing, or when the time layout fails to read. Later
        // exceptions are printed, and whatever was built by then is returned.
        if(jsonObj == null)
            return null;

        ComposedMedia composedMedia = null;
        try  {

            //1 获取宽高
            JsonElement u_width = jsonObj.get("width");
            if(u_width == null || !(u_width instanceof JsonPrimitive))
                return null;

            JsonElement u_height = jsonObj.get("height");
            if(u_height == null || !(u_height instanceof JsonPrimitive))
                return null;

            //2 获取TimeLayout
            JsonElement u_timeLayout = jsonObj.get("time_layout");
            if(u_timeLayout == null || !(u_timeLayout instanceof JsonObject))
                return null;

            JsonTimeLayoutReader timeLayoutReader = new JsonTimeLayoutReader();
            if(timeLayoutReader.read(u_timeLayout.getAsJsonObject()) == false)
                return null;

            //3 获取基本objects
            JsonElement u_objects = jsonObj.get("objects");
            if(u_objects == null || !(u_objects instanceof JsonArray))
                return null;

            JsonArray objectsArray = u_objects.getAsJsonArray();
            if(objectsArray.size() <= 0)
                return null;

            //4 创建ComposeMedia
            composedMedia = new ComposedMedia();
            composedMedia.setPixelSize(u_width.getAsInt(), u_height.getAsInt());
            composedMedia.setTimeLayout(timeLayoutReader.getData());

            //其他不解析数据
            Set<Map.Entry<String, JsonElement>> handleObjects = jsonObj.entrySet();
            Iterator<Map.Entry<String, JsonElement>> ito = handleObjects.iterator();
            while(ito.hasNext()){
                Map.Entry<String, JsonElement> entry = ito.next();
                if(entry.getValue().isJsonNull() == false) {
                    //未解析的数据不做处理
                }
            }

        } catch (JsonIOException e) {
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return composedMedia;
    }

    /**
     * Reads an index file at rootDirectory + jsonFileName; the name is appended directly, so the
     * root needs a trailing separator. It picks a string from "modles" by "cur_index" and parses
     * the file at that string as given, without the root. For example, cur_index 1 with modles
     * ["a.json","b.json"] opens "b.json". Returns null when a key is missing or of the wrong kind,
     * the index is past the end, a file cannot be opened, or parsing fails. A negative index also
     * throws inside the try and ends in null.
     */
    public static JsonObject findDirectoryJsonData(String rootDirectory, String jsonFileName)
    {
        //首先找directory.json文件的位置
        String childDirectory = null;
        {
            String directoryJson = rootDirectory + jsonFileName;
            try {
                JsonParser gson = new JsonParser();
                FileReader fileReader = new FileReader(directoryJson);
                JsonObject jsonObj;
                try {
                    // The cast throws when the file's top level is not an object; that is caught
                    // below and yields null.
                    jsonObj = (JsonObject)gson.parse(fileReader);
                } finally {
                    fileReader.close();
                }
                JsonElement u_tmp = jsonObj.get("cur_index");
                if(u_tmp == null || !(u_tmp instanceof JsonPrimitive))
                    return null;

                int index = u_tmp.getAsInt();

                //curIndex第几个模板的数据
                u_tmp = jsonObj.get("modles");
                if(u_tmp == null || !(u_tmp instanceof JsonArray))
                    return null;

                JsonArray array = u_tmp.getAsJsonArray();
                if(array.size() <= index)
                    return null;

                JsonElement modle = array.get(index);
                if(modle == null || !(modle instanceof JsonPrimitive))
                    return null;

                childDirectory = modle.getAsString();
                fileReader = new FileReader(childDirectory);
                try {
                    return (JsonObject)gson.parse(fileReader);
                } finally {
                    fileReader.close();
                }

            }catch (JsonIOException e) {
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reads the canvas and time layout, then each object entry in order. Non-object entries and
     * unknown types are skipped, and a failed read drops only that entry. Returns null when a
     * top-level key is missing or malformed, or when the objects array is empty. After the canvas
     * exists, exceptions are printed and the partly filled ComposedMedia is returned.
     */
    public static ComposedMedia getData(String rootDirectory, JsonObject jsonObj)
    {
        if(jsonObj == null)
            return null;

        //创建ComposeMedia
        ComposedMedia composedMedia = null;
        try  {

            //1 获取宽高
            JsonElement u_width = jsonObj.get("width");
            if(u_width == null || !(u_width instanceof JsonPrimitive))
                return null;

            JsonElement u_height = jsonObj.get("height");
            if(u_height == null || !(u_height instanceof JsonPrimitive))
                return null;

            //2 获取TimeLayout
            JsonElement u_timeLayout = jsonObj.get("time_layout");
            if(u_timeLayout == null || !(u_timeLayout instanceof JsonObject))
                return null;

            JsonTimeLayoutReader timeLayoutReader = new JsonTimeLayoutReader();
            if(timeLayoutReader.read(u_timeLayout.getAsJsonObject()) == false)
                return null;

            //3 获取基本objects
            JsonElement u_objects = jsonObj.get("objects");
            if(u_objects == null || !(u_objects instanceof JsonArray))
                return null;

            JsonArray objectsArray = u_objects.getAsJsonArray();
            if(objectsArray.size() <= 0)
                return null;

            //4 创建ComposeMedia
            composedMedia = new ComposedMedia();
            composedMedia.setPixelSize(u_width.getAsInt(), u_height.getAsInt());
            composedMedia.setTimeLayout(timeLayoutReader.getData());

            //objects包含的解析
            Iterator<JsonElement> iterator = objectsArray.iterator();
            while(iterator.hasNext()) {
                JsonElement first =iterator.next();
                if(first == null || !(first instanceof JsonObject))
                    continue;

                JsonObject jsonObj_temp = first.getAsJsonObject();
                JsonReaderObject jsonReaderObject = createJsonReaderObject(jsonObj_temp);
                if(jsonReaderObject == null){
                    continue;
                }
                // Passing only the root clears any fixed path that an effect builder left on the
                // shared reader, so this entry's own "path" is used.
                jsonReaderObject.init(rootDirectory);
                if(jsonReaderObject.read(jsonObj_temp)) {
                    // The result is taken immediately, because the shared reader builds new data
                    // for the next entry of the same type. readTail must follow read, since it
                    // clones the object just parsed.
                    composedMedia.addSubMediaObject(jsonReaderObject.getData());
                    jsonReaderObject.readTail(jsonObj_temp, composedMedia); //读取剩余的复制模板
                }
            }

            //其他不解析数据
            Set<Map.Entry<String, JsonElement>> handleObjects = jsonObj.entrySet();
            Iterator<Map.Entry<String, JsonElement>> ito = handleObjects.iterator();
            while(ito.hasNext()){
                Map.Entry<String, JsonElement> entry = ito.next();
                if(entry.getValue().isJsonNull() == false) {
                    //未解析的数据不做处理
                }
            }

        } catch (JsonIOException e) {
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return composedMedia;
    }

    /**
     * Parses jsonPath and builds the canvas with createComposeMedia_FixPath, then binds sixteen
     * caller paths to the objects in order. Each path is passed as a fixed path with an empty
     * root, so the JSON "path" values are ignored. The objects array must hold exactly 16
     * elements, or null is returned.
     */
    public static ComposedMedia getGlassballEffect(
                                                  String iconPath1, String iconPath2, String iconPath3,
                                                   String downPath1, String downPath2, String upPath1,
                                                  String main1, String main2, String bgImagePath,
                                                   String jsonPath)
    {
        ComposedMedia composedMedia = null;
        try  {
            JsonParser gson = new JsonParser();
            FileReader fileReader = new FileReader(jsonPath);
            JsonObject jsonObj;
            try {
                jsonObj = (JsonObject)gson.parse(fileReader);
            } finally {
                fileReader.close();
            }

            composedMedia = createComposeMedia_FixPath(jsonObj);

            //objects包含的解析
            {
                JsonElement u_objects = jsonObj.get("objects");
                if(u_objects == null || !(u_objects instanceof JsonArray))
                    return null;

                // i advances only when an entry gets a reader, so skipped entries (non-objects or
                // unknown types) do not use up a path.
                int i = 0;
                // Slot 0 is the background. Slots 1-7 and 8-14 repeat the same seven paths for two
                // sets of objects, and slot 15 is main2. For example, the ninth object that gets a
                // reader (i = 8) receives iconPath1 again.
                String[] imagePath = new String[16];
                imagePath[0] = bgImagePath;

                imagePath[1] = iconPath1;
                imagePath[2] = iconPath2;
                imagePath[3] = iconPath3;
                imagePath[4] = downPath1;
                imagePath[5] = downPath2;
                imagePath[6] = upPath1;
                imagePath[7] = main1;

                imagePath[8] = iconPath1;
                imagePath[9] = iconPath2;
                imagePath[10] = iconPath3;
                imagePath[11] = downPath1;
                imagePath[12] = downPath2;
                imagePath[13] = upPath1;
                imagePath[14] = main1;

                imagePath[15] = main2;

                JsonArray objectsArray = u_objects.getAsJsonArray();
                // The check counts every element, including ones skipped below, so when entries
                // are skipped the last paths go unused.
                if(objectsArray.size() != imagePath.length)
                    return null;

                Iterator<JsonElement> iterator = objectsArray.iterator();
                while(iterator.hasNext()) {
                    JsonElement first =iterator.next();
                    if(first == null || !(first instanceof JsonObject))
                        continue;

                    JsonObject jsonObj_temp = first.getAsJsonObject();
                    JsonReaderObject jsonReaderObject = createJsonReaderObject(jsonObj_temp);
                    if(jsonReaderObject == null){
                        continue;
                    }
                    // The video reader builds its copies from mRoot + mPath, so copies made by
                    // readTail reuse this same fixed path.
                    jsonReaderObject.init("", imagePath[i++]);

                    if(jsonReaderObject.read(jsonObj_temp)) {
                        composedMedia.addSubMediaObject(jsonReaderObject.getData());
                        jsonReaderObject.readTail(jsonObj_temp, composedMedia); //读取剩余的复制模板
                    }
                }

            }

        } catch (JsonIOException e) {
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return composedMedia;
    }

    /**
     * Same flow as getGlassballEffect, with seven paths each used once: three icons, down, up,
     * main1 and main2. The objects array must have exactly seven elements.
     */
    public static ComposedMedia getHandDanceEffect(
                                                   String iconPath1, String iconPath2, String iconPath3,
                                                   String downPath, String upPath,
                                                   String main1, String main2,
                                                   String jsonPath)
    {
        ComposedMedia composedMedia = null;
        try  {
            JsonParser gson = new JsonParser();
            FileReader fileReader = new FileReader(jsonPath);
            JsonObject jsonObj;
            try {
                jsonObj = (JsonObject)gson.parse(fileReader);
            } finally {
                fileReader.close();
            }

            composedMedia = createComposeMedia_FixPath(jsonObj);

            //objects包含的解析
            {
                JsonElement u_objects = jsonObj.get("objects");
                if(u_objects == null || !(u_objects instanceof JsonArray))
                    return null;

                int i = 0;
                String[] imagePath = new String[7];

                imagePath[0] = iconPath1;
                imagePath[1] = iconPath2;
                imagePath[2] = iconPath3;

                imagePath[3] = downPath;
                imagePath[4] = upPath;

                imagePath[5] = main1;
                imagePath[6] = main2;

                JsonArray objectsArray = u_objects.getAsJsonArray();
                if(objectsArray.size() != imagePath.length)
                    return null;

                Iterator<JsonElement> iterator = objectsArray.iterator();
                while(iterator.hasNext()) {
                    JsonElement first =iterator.next();
                    if(first == null || !(first instanceof JsonObject))
                        continue;

                    JsonObject jsonObj_temp = first.getAsJsonObject();
                    JsonReaderObject jsonReaderObject = createJsonReaderObject(jsonObj_temp);
                    if(jsonReaderObject == null){
                        continue;
                    }
                    jsonReaderObject.init("", imagePath[i++]);

                    if(jsonReaderObject.read(jsonObj_temp)) {
                        composedMedia.addSubMediaObject(jsonReaderObject.getData());
                        jsonReaderObject.readTail(jsonObj_temp, composedMedia); //读取剩余的复制模板
                    }
                }

            }

        } catch (JsonIOException e) {
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return composedMedia;
    }

    /**
     * Looks for directory.json at the external storage root and follows its cur_index to the
     * chosen model file. That file is parsed with an empty root, so the paths inside it must be
     * complete. If the lookup returns null, getData also returns null.
     */
    public static ComposedMedia getJsonSample()
    {
        String rootDirectory = Environment.getExternalStorageDirectory().getPath() + "/";
        String jsonFileName = "directory.json";
        JsonObject mainSample = findDirectoryJsonData(rootDirectory, jsonFileName);
        return getData("", mainSample);
    }

    /**
     * Builds the ComposedMedia from one JSON file with an empty root. If the file cannot be opened
     * or parsed, json stays null and getData returns null.
     */
    public static ComposedMedia getJsonSample(String jsonPath)
    {
        JsonObject json = null;
        try  {
            JsonParser gson = new JsonParser();
            FileReader fileReader = new FileReader(jsonPath);
            try {
                json = (JsonObject) gson.parse(fileReader);
            } finally {
                fileReader.close();
            }
            if (json == null)
                return null;
        }catch (JsonIOException e) {
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return getData("", json);
    }
}
