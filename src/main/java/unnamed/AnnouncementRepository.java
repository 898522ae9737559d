/*
 * Keeps the latest announcement list in a static field and hands out copies of it.
 * fetchAnnouncements requests the list, stores the received body and posts an update event
 * carrying a separate copy, while getAnnouncements returns another copy of the stored value.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.AnnouncementEntity;
import com.cyvaza.wawaji.core.bo.AnnouncementList;
import com.cyvaza.wawaji.core.events.AnnouncementUpdateEvent;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementRepository {


    private static AnnouncementList cachedAnnouncements;

    public static AnnouncementList getAnnouncements(){
        return copyAnnouncements(cachedAnnouncements);
    }

    public static void fetchAnnouncements(){
        HttpApi.fetchAnnouncementList(new ResultCallback<AnnouncementList>() {
            @Override
            public void onSuccess(int code, String msg, AnnouncementList body) {
                cachedAnnouncements = body;
                EventBusHelper.post(new AnnouncementUpdateEvent(copyAnnouncements(body)));
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    private static AnnouncementList copyAnnouncements(AnnouncementList body){
        // A missing or empty list yields null instead of an empty copy, so readers get null both
        // before the first fetch and when no entries arrive.
        if (body == null || CollectionHelper.isEmpty(body.getList())) {
            return null;
        }
        AnnouncementList result = new AnnouncementList();
        List<AnnouncementEntity> list = new ArrayList<>();
        if(body.getList()!=null) {
            // The new list holds the same entity objects, so only the list itself is separate from
            // the cached one.
            list.addAll(body.getList());
        }
        result.setList(list);
        return result;
    }
}
