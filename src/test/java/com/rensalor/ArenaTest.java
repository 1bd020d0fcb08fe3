/*
 * Runs the arena commands through the shared game and checks the chat, the spawned fighters and
 * the saved arena_results.json after each step. The four tests depend on each other through one
 * server and one config folder, so @Order fixes their sequence: a full round 1, its replay, the
 * refused starts, and a round that is reset partway. Test 3 deletes arena.json, which is why test
 * 4 marks the corners again.
 */
package com.rensalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The tests share one game: a won round 1, then its replay, then the refusals, then a round cut short. */
@TestMethodOrder(OrderAnnotation.class)
class ArenaTest {
    /**
     * Game.start deletes the config folder before the first start, so these files begin empty in
     * each test JVM.
     */
    private static final Path DIR = Path.of("config", "rensalor-modpack");
    private static final String WINNER = "AND THE WINNER IS...";

    /**
     * The file is read on every call, so each result reflects the latest save rather than a cached
     * copy.
     */
    private static JsonObject results() throws IOException {
        return JsonParser.parseString(Files.readString(DIR.resolve("arena_results.json"))).getAsJsonObject();
    }

    /**
     * The entities command lists each fighter as a pillager line followed by its quoted name, so
     * counting those lines counts the living fighters.
     */
    private static long pillagers(String entities) {
        return entities.lines().filter(line -> line.startsWith("minecraft:pillager \"")).count();
    }

    /** Ticks until the round is won (at most 1200 ticks) and checks the survivor is the recorded winner. */
    private static void fightToTheEnd() throws IOException {
        // Runs at most 60 batches of 20 ticks, which is 1200 ticks. It stops as soon as a batch
        // prints the winner title, so out holds the output of that final batch.
        String out = "";
        for (int i = 0; i < 60 && !out.contains(WINNER); i++) out = Game.run("tick 20");
        assertTrue(out.contains("[Steve title] " + WINNER), out);

        String left = Game.run("entities");
        // One pillager left means the round ended with a single survivor.
        assertEquals(1, pillagers(left), left);
        JsonObject results = results();
        // After round 1 is won, the saved index stands at 1 and exactly one winner entry, for
        // round 1, is recorded.
        assertEquals(1, results.get("currentRoundIndex").getAsInt(), results.toString());
        JsonArray winners = results.getAsJsonArray("roundWinners");
        assertEquals(1, winners.size(), results.toString());
        JsonObject winner = winners.get(0).getAsJsonObject();
        assertEquals(1, winner.get("round").getAsInt(), results.toString());
        String name = winner.get("name").getAsString();
        // The survivor in the entity list and the subtitle must both carry the recorded name. The
        // trailing space keeps a name from matching a longer one.
        assertTrue(left.contains("\"" + name + " "), left);
        assertTrue(out.contains("[Steve subtitle] " + name), out);
    }

    @Test
    @Order(1)
    void aRoundSpawnsTheSubscribersAndTheLastOneStandingWins() throws IOException {
        // Marks the arena corners at 0 65 0 and 6 65 6 by moving Steve and running pos1 and pos2
        // from each spot.
        Game.run("join Steve", "Steve move 0 65 0", "Steve /devdeiffarena pos1", "Steve move 6 65 6", "Steve /devdeiffarena pos2");
        String out = Game.run("Steve /devdeiffarena start", "entities");
        // With a fresh config folder, the round draws exactly these three subscriber names.
        assertTrue(out.contains("[Steve chat] Round 1 started with 3 fighters."), out);
        assertEquals(3, pillagers(out), out);
        for (String name : new String[] {"SampleStreamer", "GaryFan3000", "BestCommentOfTheMonth"}) {
            assertTrue(out.contains("\"" + name + " "), out);
        }
        fightToTheEnd();
    }

    @Test
    @Order(2)
    void restartReplaysTheWonRoundWithoutItsOldWinner() throws IOException {
        String out = Game.run("Steve /devdeiffarena restart");
        assertTrue(out.contains("Replaying round 1."), out);
        assertTrue(out.contains("[Steve chat] Round 1 started with 3 fighters."), out);
        // The replay removes round 1's recorded winner before fighting again, so the list is empty
        // until the new winner is saved.
        assertEquals(0, results().getAsJsonArray("roundWinners").size(), results().toString());
        fightToTheEnd();
    }

    @Test
    @Order(3)
    void startRefusesWithItsReason() throws IOException {
        // A console line with no player name runs as the server, so the command has no player to
        // take a position from.
        String out = Game.run("/devdeiffarena pos1");
        assertTrue(out.contains("[Server error] This command must be used by a player."), out);

        // After round 1 and its replay, the test expects start to refuse for lack of subscribers
        // and to start no round.
        out = Game.run("Steve /devdeiffarena start");
        assertTrue(out.contains("[Steve error] No subscribers available for this round."), out);
        assertFalse(out.contains("started with"), out);

        // restart starts another replay. The start that follows must be refused while that battle
        // runs and must leave its 3 fighters in place.
        Game.run("Steve /devdeiffarena restart");
        out = Game.run("Steve /devdeiffarena start", "entities");
        assertTrue(out.contains("[Steve error] A battle is already running."), out);
        assertFalse(out.contains("started with"), out);
        assertEquals(3, pillagers(out), out);

        // Without arena.json the arena counts as unconfigured, and this reason is reported instead
        // of the earlier ones.
        Files.delete(DIR.resolve("arena.json"));
        out = Game.run("Steve /devdeiffarena start");
        assertTrue(out.contains("[Steve error] Arena is not configured."), out);
    }

    @Test
    @Order(4)
    void restartAfterAResetMidRoundRetriesThatRoundAndKeepsTheWinnerBefore() throws IOException {
        // reset ends the replay still running from test 3. The corners are marked again because
        // test 3 deleted arena.json.
        Game.run("Steve /devdeiffarena reset", "Steve move 0 65 0", "Steve /devdeiffarena pos1", "Steve move 6 65 6", "Steve /devdeiffarena pos2");
        // Seeds a finished round 1 won by Ana, so the next start is round 2.
        Files.writeString(DIR.resolve("arena_results.json"),
                "{\"currentRoundIndex\": 1, \"roundWinners\": [{\"round\": 1, \"name\": \"Ana\", \"platform\": \"youtube\", \"kills\": 1}]}");
        // Caps each round at 2 fighters out of 4 subscribers.
        Files.writeString(DIR.resolve("subscribers.json"),
                "{\"settings\": {\"maxFightersPerRound\": 2}, \"subscribers\": [{\"name\": \"Ana\"}, {\"name\": \"Bea\"}, {\"name\": \"Cai\"}, {\"name\": \"Dan\"}]}");

        // Starts round 2, resets it partway, then restarts. The restart retries round 2, not round
        // 1, because round 2 was never won.
        String out = Game.run("Steve /devdeiffarena start", "Steve /devdeiffarena reset", "Steve /devdeiffarena restart");
        assertTrue(out.contains("[Steve chat] Round 2 started with 2 fighters."), out);
        assertTrue(out.contains("Replaying round 2."), out);
        // Ana's round 1 win survives the reset and the retry.
        assertEquals(1, results().getAsJsonArray("roundWinners").size(), results().toString());
    }
}
