/*
 * Event recording a scroll in a ScrollDirection and whether it succeeded, exposed as a map of
 * string values.
 */
package ru.evtadex.uchi.Models.Events;

import java.util.HashMap;

public class ScrollEvent implements Event {
    private ScrollDirection direction;
    private Boolean isSucess;

    public ScrollEvent(ScrollDirection direction, Boolean isSucess) {
        this.direction = direction;
        this.isSucess = isSucess;
    }

    @Override
    public HashMap<String, Object> getDictionary() {
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("is_sucess", String.valueOf(isSucess));
        // direction must be non-null because toString is called on it.
        dict.put("direction", direction.toString());
        return dict;
    }
}
