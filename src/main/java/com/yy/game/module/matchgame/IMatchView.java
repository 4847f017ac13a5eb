package com.yy.game.module.matchgame;

/**
 * 匹配界面的标记类型, 由匹配控制器创建并持有
 */
public interface IMatchView {
}
