/*
 * Stand-in for the system's clipboard-history service "lewa.clipserviceext": it keeps the most
 * recent clips (at most ClipServiceManagerExtra.MAX_CLIP_DATA_NUMBER) and hands back the newest
 * ones first. Tests register it with the platform's ServiceManager; it is not part of the app.
 */
package stubs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lewa.content.ClipServiceManagerExtra;
import lewa.content.IClipServiceExtra;

public class ClipHistoryService extends IClipServiceExtra.Stub {
    private final LinkedList<String> clips = new LinkedList<>();

    @Override
    public synchronized void addData(String data) {
        clips.remove(data);
        clips.addFirst(data);
        while (clips.size() > ClipServiceManagerExtra.MAX_CLIP_DATA_NUMBER) {
            clips.removeLast();
        }
    }

    @Override
    public synchronized List<String> getData(int number) {
        return new ArrayList<>(clips.subList(0, Math.min(number, clips.size())));
    }
}
