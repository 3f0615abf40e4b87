/*
 * Groups one match's id, name, state and list of AnchorInfo entries. Unlike several sibling beans
 * it does not implement Serializable, so it cannot pass through Java serialization as it stands.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 校园赛事
 */
public class GameInfo {

    private String gameId;
    private String gameName;
    /**
     * Held as text, so checks must use equals. A missing state reads as null, not "0".
     */
    private String gameState; // "0", "1"
    /**
     * Null until set, and returned by reference, so changes made through the getter alter this
     * object.
     */
    private List<AnchorInfo> list;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameState() {
        return gameState;
    }

    public void setGameState(String gameState) {
        this.gameState = gameState;
    }

    public List<AnchorInfo> getList() {
        return list;
    }

    public void setList(List<AnchorInfo> list) {
        this.list = list;
    }
}
