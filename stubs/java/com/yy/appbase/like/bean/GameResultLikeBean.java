// Stand-in for the host app's com.yy.appbase.like.bean.GameResultLikeBean (skeleton: members still to write).
package com.yy.appbase.like.bean;

public class GameResultLikeBean {
}
