package dev.zallatec.sleepvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

    @BeforeAll
    static void writeSettings() throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "sleepingPercentage=150\nafkTimeoutMinutes=abc\nshowSleepStatus=yes\n");
    }

    @AfterAll
    static void dropSettings() throws IOException { Files.delete(FILE); }

    @Test
    void valuesAreClampedFallBackOrTurnOff() throws IOException {
        List<String> out = SleepVoteTest.console("fabric", "join A", "join B", "time 13000", "sleep A", "tick", "tick 3598", "tick");
        assertEquals("[world] game rule playersSleepingPercentage = 100\n", out.get(0));
        assertFalse(out.get(5).contains("players sleeping"), out.get(5));
        assertFalse(out.get(6).contains("AFK"), out.get(6));
        assertTrue(out.get(7).contains("You are now AFK"), out.get(7));
        assertEquals("sleepingPercentage=150\nafkTimeoutMinutes=abc\nshowSleepStatus=yes\n", Files.readString(FILE));
    }
}
