/*
 * Gson deserializer for SubjectBox. It first binds the JSON with a plain Gson, then rebuilds the
 * item lists from the raw tree for boxes that have no title. Such an untitled box is flagged as
 * having a lab, and its items array is read as two group objects. The nested items of the first
 * group become the main items and those of the second become the library items. Titled boxes and
 * boxes with an empty item list are returned as Gson bound them.
 */
package ru.evtadex.uchi.Tasks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.Models.Navigation.SubjectHead;

public class SubjectBoxDeserilizer implements  JsonDeserializer<SubjectBox>  {

    @Override
    public SubjectBox deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException   {
         // A fresh Gson does not have this adapter registered, so this call cannot recurse back
         // into deserialize.
         SubjectBox result = new Gson().fromJson(json, SubjectBox.class);
         // getItems() must not be null here, and returning on an empty list keeps the get(0) and
         // get(1) below from running.
         if(result.getItems().size()==0) return result;
         // Without a title the items array holds two groups: main items and library items
         if(result.getTitle()==null) {
             JsonObject jobject = json.getAsJsonObject();
             if(jobject.has("items")) {
                 result.setLabExist(true);
                 JsonArray array=jobject.getAsJsonArray("items");
                 // The array must hold at least two objects; otherwise the index exception
                 // propagates out of deserialize.
                 JsonObject mainItems=array.get(0).getAsJsonObject();
                 JsonObject libraryItems=array.get(1).getAsJsonObject();

                 // The lists bound by Gson are replaced only when the first group carries its own
                 // items array, and the second group's array is then read as well.
                 if(mainItems.has("items")) {
                     JsonArray mainHeads = mainItems.getAsJsonArray("items");
                     JsonArray libraryHeads = libraryItems.getAsJsonArray("items");
                     ArrayList<SubjectHead> toAddMain=new ArrayList<SubjectHead>();
                     ArrayList<SubjectHead> toAddLibrary=new ArrayList<SubjectHead>();
                     for(JsonElement item : mainHeads){
                         toAddMain.add(new Gson().fromJson(item.getAsJsonObject(), SubjectHead.class));
                     }for(JsonElement item : libraryHeads){
                         toAddLibrary.add(new Gson().fromJson(item.getAsJsonObject(), SubjectHead.class));
                     }
                     result.setItems(toAddMain);
                     result.setLibraryitems(toAddLibrary);
                 }
             }
         }
         return result;
    }
}
