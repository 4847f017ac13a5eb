// Stand-in for the game server's pass-through and official-account services: emoji/barrage relayed to a user or to a
// room's or team's members, and subscriptions to games' official accounts, kept in GameServer's users.
package gameserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ikxd.through.KxdThrough;
import ikxd.through.SendMessageNotify;
import ikxd.through.SendMessageReq;
import ikxd.through.ThroughType;
import ikxd.through.Uri;
import net.ihago.base.api.subaccount.DoNotDisturbReq;
import net.ihago.base.api.subaccount.DoNotDisturbResp;
import net.ihago.base.api.subaccount.GetMySubAccountInfoReq;
import net.ihago.base.api.subaccount.GetMySubAccountInfoResp;
import net.ihago.base.api.subaccount.GetMySubAccountsReq;
import net.ihago.base.api.subaccount.GetMySubAccountsResp;
import net.ihago.base.api.subaccount.PopWindowMode;
import net.ihago.base.api.subaccount.SubAccountInfo;
import net.ihago.base.api.subaccount.SubAccountMember;
import net.ihago.base.api.subaccount.SubReq;
import net.ihago.base.api.subaccount.SubResp;
import net.ihago.base.api.subaccount.UnSubReq;
import net.ihago.base.api.subaccount.UnSubResp;

final class MessageHandlers {
    static final String SERVICE_THROUGH = "ikxd_through_d";

    private MessageHandlers() {
    }

    static void register(GameServer s) {
        s.on(KxdThrough.class, Uri.kUriSendMessageReq, c -> {
            SendMessageReq req = ((KxdThrough) c.request).send_message_req;
            List<Long> to = new ArrayList<>();
            if (req.type == ThroughType.ThroughTypeUnicast) {
                to.add(req.unicast_id);
            } else {
                GameServer.Room room = s.rooms.get(req.broadcast_id);
                GameServer.Team team = s.teams.get(req.broadcast_id);
                to.addAll(room != null ? room.players : team != null ? team.members : List.of());
                to.remove(c.uid);
            }
            SendMessageNotify notify = new SendMessageNotify.Builder().type(req.type).data_type(req.data_type).data(req.data)
                    .unicast_id(req.unicast_id).broadcast_id(req.broadcast_id).sender_id(c.uid).build();
            for (long uid : to) {
                s.push(uid, SERVICE_THROUGH, new KxdThrough.Builder().header(c.header(0)).uri(Uri.kUriSendMessageNotify)
                        .send_message_notify(notify).build());
            }
            return new KxdThrough.Builder().header(c.header(0)).uri(Uri.kUriSendMessageRes).build();
        });
        s.on(GetMySubAccountInfoReq.class, null, c -> {
            String id = s.officialAccounts.get(((GetMySubAccountInfoReq) c.request).game_id);
            PopWindowMode mode = id == null ? PopWindowMode.NOTHING : PopWindowMode.POP_SUBSCRIBE;
            GetMySubAccountInfoResp.Builder b = new GetMySubAccountInfoResp.Builder().pop_mode(mode).pop_modeValue(mode.getValue());
            if (id != null) {
                b.info(info(s, id));
                if (s.user(c.uid).subAccounts.contains(id)) {
                    b.member(new SubAccountMember.Builder().sub_account_id(id).uid(c.uid).build());
                }
            }
            return b.build();
        });
        s.on(SubReq.class, null, c -> {
            String id = ((SubReq) c.request).sub_account_id;
            if (!s.officialAccounts.containsValue(id)) {
                throw new IllegalArgumentException("no official account " + id);
            }
            s.user(c.uid).subAccounts.add(id);
            return new SubResp();
        });
        s.on(UnSubReq.class, null, c -> {
            s.user(c.uid).subAccounts.remove(((UnSubReq) c.request).sub_account_id);
            return new UnSubResp();
        });
        s.on(DoNotDisturbReq.class, null, c -> {
            DoNotDisturbReq req = (DoNotDisturbReq) c.request;
            if (Boolean.TRUE.equals(req.do_not_disturb)) {
                s.user(c.uid).quietSubAccounts.add(req.sub_account_id);
            } else {
                s.user(c.uid).quietSubAccounts.remove(req.sub_account_id);
            }
            return new DoNotDisturbResp();
        });
        s.on(GetMySubAccountsReq.class, null, c -> {
            List<SubAccountInfo> infos = new ArrayList<>();
            for (String id : s.user(c.uid).subAccounts) {
                infos.add(info(s, id));
            }
            return new GetMySubAccountsResp.Builder().infos(infos).build();
        });
    }

    private static SubAccountInfo info(GameServer s, String id) {
        String gid = "";
        for (Map.Entry<String, String> e : s.officialAccounts.entrySet()) {
            if (e.getValue().equals(id)) {
                gid = e.getKey();
            }
        }
        return new SubAccountInfo.Builder().sub_account_id(id).game_id(gid).build();
    }
}
