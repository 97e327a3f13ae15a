/*
 * Event recording a rotation to an orientation and whether it succeeded, exposed as a map of
 * string values.
 */
package ru.evtadex.uchi.Models.Events;

import java.util.HashMap;

public class RotateEvent implements Event {
    private RotationType toOrientation;
    private Boolean isSucess;

    public RotateEvent(RotationType toOrientation, Boolean isSucess) {
        this.toOrientation = toOrientation;
        this.isSucess = isSucess;
    }

    @Override
    public HashMap<String, Object> getDictionary() {
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("is_sucess", String.valueOf(isSucess));
        // toOrientation must be non-null because toString is called on it; LANDSCAPE, for example,
        // is stored as "landscape".
        dict.put("to_orientation", toOrientation.toString());
        return dict;
    }
}
