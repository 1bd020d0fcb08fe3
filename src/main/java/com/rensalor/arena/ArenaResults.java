/*
 * Mutable tournament record holding the current round index and a growing list of round winners,
 * each with round number, name, platform id and kill count.
 */
package com.rensalor.arena;

import java.util.ArrayList;
import java.util.List;

public class ArenaResults {

    public int currentRoundIndex = 0;

    public List<RoundWinner> roundWinners = new ArrayList<>();

    public static class RoundWinner {

        public int round;
        public String name;
        public String platform;
        public int kills;

        /**
         * Leaves every field at its Java default: zero round and kills, null name and platform.
         */
        public RoundWinner() {}

        public RoundWinner(int round, String name, String platform, int kills) {
            this.round = round;
            this.name = name;
            this.platform = platform;
            this.kills = kills;
        }
    }
}
