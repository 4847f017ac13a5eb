package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView;
import com.yy.hiyo.game.base.bean.GameDef;

/**
 * 横屏 2v2 的简易结算面板: 结果、再来一局和离开
 */
public class GameLandPager2Placeholder extends BaseResultPager implements GameResultView {
    private final TextView resultTv;
    private final TextView joinTv;

    public GameLandPager2Placeholder(Context context, GameResultController controller) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        resultTv = new YYTextView(context);
        resultTv.setTextSize(24);
        content.addView(resultTv);
        joinTv = new YYTextView(context);
        joinTv.setText(ResourceUtils.getString(R.string.play_again));
        joinTv.setOnClickListener(v -> controller.onPlayGameClicked());
        content.addView(joinTv);
        TextView exitTv = new YYTextView(context);
        exitTv.setText(ResourceUtils.getString(R.string.more_game));
        exitTv.setOnClickListener(v -> controller.onExitClicked());
        content.addView(exitTv);
        addView(content, new LayoutParams(-1, -1));
    }

    @Override
    public void attachTo(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void showResult(GameDef.GameResult result, boolean b, int i) {
        resultTv.setText(result != null ? result.name() : "");
    }

    @Override
    public void updateInviteStatus(GameDef.PKGameInviteStatus status) {
        joinTv.setText(status == GameDef.PKGameInviteStatus.PLAY_AGAIN
                ? ResourceUtils.getString(R.string.play_again) : String.valueOf(status));
    }
}
