// Stand-in for the host app's like service (com.yy.appbase.service.ILikeService).
package com.yy.appbase.service;

import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.like.bean.GameResultLikeBean;

public interface ILikeService {
    void gameResultLike(GameResultLikeBean bean, INetRespCallback<GameResultLikeBean> callback);
}
