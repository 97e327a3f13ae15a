/*
 * Process-wide cache of the olympiad boxes: the first getInstance call fetches them through
 * GetPassedOlymp, and later calls reuse the stored list.
 */
package ru.evtadex.uchi.Models.PassedOlymp;

import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Tasks.PassedOlymp.GetPassedOlymp;

public class OlympSingletone {
    private static OlympSingletone instance;
    private static List<OlympBox> items = null;

    /**
     * Blocks on get() until the task returns; a failure is only printed, leaving items null with
     * no later retry.
     */
    private OlympSingletone() {
        try {
            items = new GetPassedOlymp().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
    public static synchronized OlympSingletone getInstance() {

        if (instance == null){
            instance = new OlympSingletone();
        }

        return instance;
    }
    public List<OlympBox> getItems(){
        return items;
    }
    /**
     * Returns null when items is missing or either index is out of range; with two boxes, an
     * olympIndex of 2 gives null.
     */
    public List<OlympGameHead> getOlympGameHead(int olympIndex, int headIndex) {
        if (items != null
                && olympIndex >= 0 && olympIndex < items.size()
                && items.get(olympIndex).getItems() != null
                && headIndex >= 0 && headIndex < items.get(olympIndex).getItems().size()) {
            return items.get(olympIndex).getItems().get(headIndex).getItems();
        }else return null;
    }
}
