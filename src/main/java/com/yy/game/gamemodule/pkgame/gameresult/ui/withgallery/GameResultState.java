/*
 * Three outcomes; the score view picks its colour from them and the avatar view shows their names.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery;

/**
 * 一方在本局的结果
 */
public enum GameResultState {
    WIN, LOSE, TIE
}
