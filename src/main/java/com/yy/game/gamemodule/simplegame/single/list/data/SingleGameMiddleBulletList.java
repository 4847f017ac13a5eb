/*
 * The bullet-comment response for the middle page.
 */
package com.yy.game.gamemodule.simplegame.single.list.data;

import java.util.List;

/**
 * 中间页弹幕应答
 */
public class SingleGameMiddleBulletList {
    public List<SingleGameMiddleBullet> bullets;
}
