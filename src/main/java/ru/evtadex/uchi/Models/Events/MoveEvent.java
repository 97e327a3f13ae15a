/*
 * Event recording a move to a controller and whether it succeeded, exposed as a map of string
 * values.
 */
package ru.evtadex.uchi.Models.Events;

import java.util.HashMap;

public class MoveEvent implements Event {
    private String toController;
    private Boolean isSucess;

    public MoveEvent(String toController, Boolean isSucess) {
        this.toController = toController;
        this.isSucess = isSucess;
    }

    @Override
    public HashMap<String, Object> getDictionary() {
        HashMap<String, Object> dict = new HashMap<String, Object>();
        // String.valueOf turns a null flag into the text "null" instead of throwing.
        dict.put("is_sucess", String.valueOf(isSucess));
        dict.put("to_controller", toController);
        return dict;
    }
}
