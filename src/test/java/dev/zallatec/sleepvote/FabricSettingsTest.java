/*
 * Writes a Fabric settings file with an out-of-range percentage, a non-numeric timeout and a
 * non-boolean switch before the test and deletes it after. The test checks what the Fabric start
 * makes of each value, and that it leaves the file exactly as written.
 */
package dev.zallatec.sleepvote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fabric reads its settings once, when the start is loaded: this class runs in a JVM of its own. */
class FabricSettingsTest {
    static final Path FILE = Path.of("config", "sleepvote.properties");
    static final String SETTINGS = "sleepingPercentage=150\nafkTimeoutMinutes=abc\nshowSleepStatus=yes\n";

    @BeforeAll
    static void writeSettings() throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, SETTINGS);
    }

    @AfterAll
    static void dropSettings() throws IOException { Files.delete(FILE); }

    @Test
    void valuesAreClampedFallBackOrTurnOff() throws IOException {
        List<String> out = SleepVoteTest.console("fabric", "join A", "join B", "time 13000", "sleep A", "tick", "tick 3598", "tick");
        assertEquals("[world] game rule playersSleepingPercentage = 100\n", out.get(0));
        SleepVoteTest.lacks(out.get(5), "players sleeping");
        // Ticks 1 and 3598 make 3599 idle ticks with no AFK notice, and the next tick sends it, so
        // the bad timeout fell back to 3 minutes (3600 ticks).
        SleepVoteTest.lacks(out.get(6), "AFK");
        SleepVoteTest.has(out.get(7), "You are now AFK");
        assertEquals(SETTINGS, Files.readString(FILE));
    }
}
