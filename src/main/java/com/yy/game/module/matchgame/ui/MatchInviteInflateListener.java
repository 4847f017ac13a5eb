package com.yy.game.module.matchgame.ui;

import android.view.View;
import android.view.ViewStub;

import com.yy.game.R;

/**
 * Fills MatchTeamView's invite views once the stub inflates. Until then those fields stay unset.
 */
class MatchInviteInflateListener implements ViewStub.OnInflateListener {
    final MatchTeamView owner;

    MatchInviteInflateListener(MatchTeamView owner) {
        this.owner = owner;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        owner.inviteIcon = inflated.findViewById(R.id.iv_match_invite_icon);
        owner.inviteTv = inflated.findViewById(R.id.tv_match_invite);
        owner.inviteSequenceTv = inflated.findViewById(R.id.tv_match_invite_sequence);
        owner.acceptTv = inflated.findViewById(R.id.tv_match_invite_accept);
        // Accept answers true and the invite text answers false. Both do nothing while no
        // presenter is attached.
        owner.acceptTv.setOnClickListener(v -> {
            if (owner.presenter != null) {
                owner.presenter.onAnswerMatchInvite(true);
            }
        });
        owner.inviteTv.setOnClickListener(v -> {
            if (owner.presenter != null) {
                owner.presenter.onAnswerMatchInvite(false);
            }
        });
    }
}
