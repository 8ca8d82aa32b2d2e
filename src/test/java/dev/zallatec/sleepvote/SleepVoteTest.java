/*
 * Starts each loader's mod (fabric, neoforge or forge) on a StandInServer, runs console lines and
 * checks the text the server and its events print. console() captures standard output separately
 * for each step. Index 0 holds the start, index i the output of the i-th line and the last entry
 * the stop, so most tests assert on a single tick by its index. Each loader's start is built once
 * per JVM and keeps static state, so several tests check that a stop or a logout clears that state
 * for the next server. Settings files are deleted up front so each run starts from defaults.
 */
package dev.zallatec.sleepvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.brigadier.ParseResults;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Drives each start through the stand-in server and its loader's own events. */
class SleepVoteTest {
    /**
     * Only a prefix of the skip message, matched with contains, so the rest of that line is not
     * checked.
     */
    static final String SKIPPED = "[chat] The night has been skipped";

    /**
     * Runs once before the tests in this class, so each start finds no settings file and uses its
     * default values.
     */
    @BeforeAll
    static void noSettingsFiles() throws IOException {
        Files.deleteIfExists(Path.of("config", "sleepvote.properties"));
        Files.deleteIfExists(Path.of("serverconfig", "sleepvote-server.toml"));
    }

    /**
     * Points System.out at a UTF-8 buffer while the step runs and restores the old stream in
     * finally, so the console comes back even when the step throws. In that case the exception
     * propagates and the captured text is lost.
     */
    static String capture(Runnable step) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Runs console lines on a new server of the start, then stops it: what the start, each line and the stop printed. */
    static List<String> console(String loader, String... lines) {
        List<String> printed = new ArrayList<>();
        // A one-element array, because the lambda may only capture an effectively final variable
        // but has to store the server it builds.
        StandInServer[] server = new StandInServer[1];
        printed.add(capture(() -> server[0] = new StandInServer(loader)));
        try {
            for (String line : lines) printed.add(capture(() -> server[0].command(line)));
        } finally {
            // The stop runs in finally, so a line that throws still fires the stopped event before
            // the exception leaves; the list is then not returned.
            printed.add(capture(server[0]::stop));
        }
        return printed;
    }

    /**
     * Concatenates every step's output, for checks that don't care which step printed what.
     */
    static String transcript(String loader, String... lines) { return String.join("", console(loader, lines)); }

    /**
     * Passes the whole printed text as the failure message, so a failed check shows everything the
     * step printed.
     */
    static void has(String printed, String text) { assertTrue(printed.contains(text), printed); }
    static void lacks(String printed, String text) { assertFalse(printed.contains(text), printed); }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void nightIsSkippedWhenEnoughSleep(String loader) {
        // Two players, night set, one of the two asleep: the default 50% needs ceil(2 × 0.5) = 1
        // sleeper, so the first tick skips.
        String out = transcript(loader, "join A", "join B", "time 13000", "sleep A", "tick");
        // The tick first advances time from 13000 to 13001; the skip then lands on 25000 under
        // Forge and on 24000 under the other loaders.
        has(out, "[world] time of day 13001 -> " + (loader.equals("forge") ? 25000 : 24000));
        has(out, "[world] A wakes up");
        has(out, SKIPPED);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void statusIsBroadcastOnChangeAndRuleChangesCountNextTick(String loader) {
        List<String> out = console(loader, "join A", "join B", "time 13000", "gamerule playersSleepingPercentage 100", "sleep A", "tick", "tick", "sleep B", "tick");
        // Index 6 is the first tick after A sleeps. At 100% one sleeper of two is not enough, so
        // only the status line appears. Index 7 prints nothing because the count has not changed.
        assertEquals("[chat] 1/2 players sleeping\n", out.get(6));
        assertEquals("", out.get(7));
        // Index 9 is the tick after B sleeps: 2/2 meets 100%, so the status line and the skip come
        // on the same tick.
        has(out.get(9), "[chat] 2/2 players sleeping\n");
        has(out.get(9), SKIPPED);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void idlePlayerGoesAfkIsIgnoredAndComesBack(String loader) {
        List<String> out = console(loader, "join A", "join B", "tick", "move B", "tick 3598", "tick", "time 13000", "sleep B", "tick", "move A", "tick");
        // By the end of index 5, A has been idle for 1 + 3598 = 3599 ticks, one short of the
        // timeout. B moved at index 4, so its idle count started again.
        lacks(out.get(5), "AFK");
        // Index 6 is A's 3600th idle tick, so only A gets the subtitle and the bell. B has been
        // idle for just 3599 ticks since it moved.
        has(out.get(6), "[to A] ClientboundSetSubtitleTextPacket[text=You are now AFK]");
        has(out.get(6), "[sound to A] block.note_block.bell (PLAYERS) volume 0.45 pitch 0.9");
        lacks(out.get(6), "[to B]");
        // A is AFK and ignored, so B alone counts: 1/1 is enough, and the ignored count is
        // reported.
        has(out.get(9), "[chat] 1/1 players sleeping\n1 AFK players ignored\n");
        has(out.get(9), SKIPPED);
        // A moved at index 10, and the return is noticed and announced on the following tick at
        // index 11.
        has(out.get(11), "[to A] ClientboundSetSubtitleTextPacket[text=You are no longer AFK]");
        has(out.get(11), "[sound to A] block.note_block.chime (PLAYERS) volume 0.45 pitch 1.2");
    }

    @Test
    void fabricWritesTheDefaultSettingsWhenThereAreNone() throws IOException {
        console("fabric");
        Properties written = new Properties();
        try (InputStream in = Files.newInputStream(Path.of("config", "sleepvote.properties"))) { written.load(in); }
        // Starting and stopping with no console lines must leave nine keys in the file: the two
        // numbers and seven switches, all true.
        assertEquals(9, written.size());
        assertEquals("50", written.getProperty("sleepingPercentage"));
        assertEquals("3", written.getProperty("afkTimeoutMinutes"));
        for (String key : List.of("ignoreAfkPlayers", "ignoreSpectators", "showSleepStatus", "showAfkNotification", "playAfkSound", "showReturnFromAfkNotification", "playReturnFromAfkSound"))
            assertEquals("true", written.getProperty(key), key);
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void serverConfigSeedsTheGameRuleAndOutOfRangeKeepsTheDefault(String loader) throws IOException {
        Path file = Path.of("serverconfig", "sleepvote-server.toml");
        Files.createDirectories(file.getParent());
        try {
            // 100 is within range and seeds the game rule, which the start prints before anything
            // else (index 0).
            Files.writeString(file, "[sleep]\nsleepingPercentage = 100\n");
            assertEquals("[world] game rule playersSleepingPercentage = 100\n", console(loader).get(0));
            // The same start is reused, but its server config is read again for each new server,
            // so the changed file applies. Here 150 is out of range and the rule gets the default
            // 50; the Fabric file instead clamps it to 100.
            Files.writeString(file, "[sleep]\nsleepingPercentage = 150\n");
            assertEquals("[world] game rule playersSleepingPercentage = 50\n", console(loader).get(0));
        } finally {
            Files.delete(file);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void logoutAndServerStopDropTheAfkState(String loader) {
        List<String> out = console(loader, "join A", "tick 3600", "leave A", "join A");
        has(out.get(2), "You are now AFK");
        // Index 4 is A's rejoin after going AFK and leaving. It prints nothing, so no "no longer
        // AFK" notice: leaving dropped A's AFK state.
        assertEquals("", out.get(4));
        has(console(loader, "join A", "tick 3600").get(2), "You are now AFK");
        // After the previous server stopped with A AFK, a join on a new server prints nothing, so
        // the stop dropped the state even though the start's state outlives each server.
        assertEquals("", console(loader, "join A").get(1));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void requiredSleepersRoundUp(String loader) {
        // Three players at 50% need ceil(3 × 0.5) = 2 sleepers: A alone at index 6 is not enough,
        // and A with B at index 8 is.
        List<String> out = console(loader, "join A", "join B", "join C", "time 13000", "sleep A", "tick", "sleep B", "tick");
        lacks(out.get(6), SKIPPED);
        has(out.get(8), SKIPPED);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void noSkipByDayAndSpectatorsAreLeftOut(String loader) {
        // No time is set, so the world stays at its starting time and even one sleeper out of one
        // does not skip.
        lacks(transcript(loader, "join A", "sleep A", "tick"), SKIPPED);
        // B is a spectator, so only A is counted, giving 1/1 and a skip.
        String out = transcript(loader, "join A", "join B", "spectate B", "time 13000", "sleep A", "tick");
        has(out, "[chat] 1/1 players sleeping\n");
        has(out, SKIPPED);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void noSkipWhileTimeDoesNotAdvance(String loader) {
        // Index 5: the only player sleeps at night, but advance_time is off, so there is no skip.
        // Index 7: after the rule is switched back on, the same sleeper skips on the next tick.
        List<String> out = console(loader, "join A", "time 13000", "gamerule advance_time false", "sleep A", "tick", "gamerule advance_time true", "tick");
        lacks(out.get(5), SKIPPED);
        has(out.get(7), SKIPPED);
    }

    /**
     * Builds one case per activity event the starts listen to. Each case has a name whose first
     * word is the loader and a call that fires the event for a player. NeoForge and Forge names
     * come from building each event once with a null player, so those constructors must accept
     * null.
     */
    static Stream<Arguments> activities() {
        List<Arguments> all = new ArrayList<>();
        BiConsumer<String, Consumer<ServerPlayer>> add = (name, event) -> all.add(Arguments.of(name, event));
        add.accept("fabric join", p -> ServerPlayerEvents.JOIN.invoker().accept(p));
        // Only the player and its level are passed; the hand, target and hit arguments are null.
        add.accept("fabric attack", p -> AttackEntityCallback.EVENT.invoker().interact(p, p.level(), null, null, null));
        add.accept("fabric use block", p -> UseBlockCallback.EVENT.invoker().interact(p, p.level(), null, null));
        add.accept("fabric use item", p -> UseItemCallback.EVENT.invoker().interact(p, p.level(), null));
        add.accept("fabric block break", p -> PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(p.level(), p, null, null, null));
        add.accept("fabric chat", p -> ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage("hi", p, null));
        add.accept("fabric command", p -> ServerMessageEvents.COMMAND_MESSAGE.invoker().onCommandMessage("/hi", new CommandSourceStack(p), null));
        List<Function<ServerPlayer, Event>> neoforge = List.of(PlayerInteractEvent.LeftClickBlock::new, PlayerInteractEvent.LeftClickEmpty::new,
                PlayerInteractEvent.RightClickBlock::new, PlayerInteractEvent.RightClickEmpty::new, PlayerInteractEvent.RightClickItem::new,
                PlayerInteractEvent.EntityInteract::new, PlayerContainerEvent::new, p -> new LivingIncomingDamageEvent(new DamageSource(p)),
                BreakBlockEvent::new, BlockEvent.EntityPlaceEvent::new, ServerChatEvent::new, p -> new CommandEvent(new ParseResults<>(new CommandSourceStack(p))),
                PlayerEvent.PlayerLoggedInEvent::new);
        for (var e : neoforge) add.accept("neoforge " + e.apply(null).getClass().getSimpleName(), p -> NeoForge.EVENT_BUS.post(e.apply(p)));
        List<Function<ServerPlayer, Object>> forge = List.of(net.minecraftforge.event.entity.player.PlayerInteractEvent::new,
                net.minecraftforge.event.entity.player.PlayerContainerEvent::new, p -> new LivingAttackEvent(new DamageSource(p)),
                net.minecraftforge.event.level.BlockEvent.BreakEvent::new, net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent::new,
                net.minecraftforge.event.ServerChatEvent::new, p -> new net.minecraftforge.event.CommandEvent(new ParseResults<>(new CommandSourceStack(p))),
                net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent::new);
        for (var e : forge) add.accept("forge " + e.apply(null).getClass().getSimpleName(), p -> MinecraftForge.EVENT_BUS.post(e.apply(p)));
        return all.stream();
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("activities")
    void eachActivityEndsAfk(String name, Consumer<ServerPlayer> activity) {
        StandInServer[] server = new StandInServer[1];
        capture(() -> server[0] = new StandInServer(name.split(" ")[0]));
        try {
            capture(() -> server[0].command("join A"));
            has(capture(() -> server[0].command("tick 3600")), "You are now AFK");
            ServerPlayer a = server[0].player("A");
            has(capture(() -> activity.accept(a)), "[to A] ClientboundSetSubtitleTextPacket[text=You are no longer AFK]");
        } finally {
            // The stop runs in finally so the static start state is reset even when an assertion
            // fails.
            capture(server[0]::stop);
        }
    }

    @Test
    void loaderFilesNameClassesThatExist() throws Exception {
        String fabric = resource("fabric.mod.json");
        Class.forName(match(fabric, "\"main\": \\[\"([^\"]+)\""));
        for (String config : List.of(match(fabric, "\"mixins\": \\[\"([^\"]+)\""), match(resource("META-INF/neoforge.mods.toml"), "config = \"([^\"]+)\""), "sleepvote.forge.mixins.json")) {
            String json = resource(config);
            // Strips the quotes and splits on commas: "A", "B" gives A and B, each prefixed with
            // the config's package.
            for (String mixin : match(json, "\"mixins\": \\[([^\\]]*)\\]").replace("\"", "").split(",\\s*"))
                Class.forName(match(json, "\"package\": \"([^\"]+)\"") + "." + mixin);
        }
    }

    /**
     * getResourceAsStream gives null for a missing resource, so readAllBytes then throws
     * NullPointerException instead of returning text.
     */
    static String resource(String name) throws IOException {
        try (InputStream in = SleepVoteTest.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Fails the test with the regex as message when nothing matches; otherwise returns group 1 of
     * the first match.
     */
    static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), regex);
        return m.group(1);
    }
}
