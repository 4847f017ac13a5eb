// Stand-in for the host app's game list sources (com.yy.hiyo.game.base.bean.GameInfoSource).
package com.yy.hiyo.game.base.bean;

public enum GameInfoSource {
    HOME("home"), SINGLE("single"), SAMESCEEN("samescreen"), VOICE_ROOM("voiceroom"),
    IN_VOICE_ROOM("invoiceroom"), FLOAT_PLAY("floatplay"), DEBUG("debug");

    private final String source;

    GameInfoSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
