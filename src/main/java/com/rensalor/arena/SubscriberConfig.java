/*
 * Groups the battle settings with the subscriber list; by default a round allows 100 fighters, 600
 * seconds of battle, and duplicate entries.
 */
package com.rensalor.arena;

import java.util.ArrayList;
import java.util.List;

public class SubscriberConfig {

    public Settings settings = new Settings();

    public List<SubscriberData> subscribers = new ArrayList<>();

    public static class Settings {

        public int maxFightersPerRound = 100;

        public int battleMaxDurationSeconds = 600;

        public boolean allowDuplicates = true;

    }
}
