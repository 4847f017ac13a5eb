// Stand-in for the game server's API gateway: the friend list, answered from GameServer's users.
package gameserver;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer.User;
import ikxd.apigateway.ApiGateway;
import ikxd.apigateway.GetHFAFriendsRes;
import ikxd.apigateway.Uri;
import ikxd.apigateway.UserInfo;

final class FriendHandlers {
    private FriendHandlers() {
    }

    static void register(GameServer s) {
        s.on(ApiGateway.class, Uri.kUriGetHFAFriendsReq, c -> {
            Long limit = ((ApiGateway) c.request).get_hfa_friends_req.limit;
            List<UserInfo> users = new ArrayList<>();
            for (long uid : s.user(c.uid).friends) {
                if (limit != null && users.size() >= limit) {
                    break;
                }
                User f = s.user(uid);
                users.add(new UserInfo.Builder().uid(f.uid).nick(f.nick).avatar(f.avatar).sex(f.sex).online(f.online).build());
            }
            return new ApiGateway.Builder().header(c.header(0)).uri(Uri.kUriGetHFAFriendsRes)
                    .get_hfa_friends_res(new GetHFAFriendsRes.Builder().users(users).build()).build();
        });
    }
}
