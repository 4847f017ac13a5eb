// Stand-in for the game server's low-activity service: the channel it recommends after a game (none until seeded).
package gameserver;

import net.ihago.act.api.lowactive.ERecommendRoomGroup;
import net.ihago.act.api.lowactive.GetRecommendChannelAfterGameReq;
import net.ihago.act.api.lowactive.GetRecommendChannelAfterGameRsp;
import net.ihago.act.api.lowactive.RoomCInfo;
import net.ihago.act.api.lowactive.RoomInfo;

public final class GrowthHandlers {
    private static GetRecommendChannelAfterGameRsp recommended;

    private GrowthHandlers() {
    }

    /** The channel (with its picture, text and colour) the server recommends after a game. */
    public static synchronized void recommendChannel(String roomId, String password, String picUrl, String text, String color) {
        recommended = new GetRecommendChannelAfterGameRsp.Builder().group(ERecommendRoomGroup.kRRGPicture).pic_url(picUrl)
                .room_info(new RoomInfo.Builder().id(roomId).cinfo(new RoomCInfo.Builder().password(password).build()).build())
                .txt(text).color(color).build();
    }

    static synchronized void reset() {
        recommended = null;
    }

    static void register(GameServer s) {
        s.on(GetRecommendChannelAfterGameReq.class, null, c -> {
            synchronized (GrowthHandlers.class) {
                return recommended != null ? recommended
                        : new GetRecommendChannelAfterGameRsp.Builder().group(ERecommendRoomGroup.kRRGNone).build();
            }
        });
    }
}
