/*
 * Tracks when each player last acted on a Fabric server, marks players AFK after a configured
 * number of minutes idle, and skips the night once enough counted players sleep. Interaction,
 * chat, command and join callbacks call activity, and at the end of every server tick, tick also
 * counts pose changes as activity, flags idle players, tallies counted and sleeping players, and
 * moves the overworld clock to wake-up time when the threshold is met. The three UUID-keyed static
 * collections are shared by the callbacks and tick and are cleared on leave, disconnect and server
 * stop.
 */
package dev.zallatec.sleepvote.fabric263;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.gamerules.GameRules;

public final class SleepVoteFabric implements ModInitializer {
    /**
     * Loaded once during class initialisation, so edits to the properties file apply only after a
     * restart.
     */
    private static final Settings CONFIG = Settings.load();
    /**
     * Game time in ticks of each player's last activity; activity stores the player's own level
     * time, while tick compares against overworld time.
     */
    private static final Map<UUID, Long> LAST_ACTIVITY = new HashMap<>();
    /**
     * Membership here is the whole AFK state; any activity removes it.
     */
    private static final Set<UUID> AFK = new HashSet<>();
    /** Position and view angles seen at each player's last server tick. */
    private static final Map<UUID, List<?>> LAST_POSE = new HashMap<>();
    /**
     * Last status text broadcast, so a line is sent only when the counts change.
     */
    private static String lastSleepStatus = "";

    @Override public void onInitialize() {
        ServerPlayerEvents.JOIN.register(SleepVoteFabric::activity);
        // Leave and disconnect both drop the player's state; removing an absent UUID does nothing.
        ServerPlayerEvents.LEAVE.register(p -> { LAST_ACTIVITY.remove(p.getUUID()); AFK.remove(p.getUUID()); LAST_POSE.remove(p.getUUID()); });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> { LAST_ACTIVITY.remove(handler.player.getUUID()); AFK.remove(handler.player.getUUID()); LAST_POSE.remove(handler.player.getUUID()); });
        // Writes the configured percentage into the overworld gamerule; tick reads the gamerule
        // back, so a later change to it takes effect.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> server.overworld().getGameRules().set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, CONFIG.sleepingPercentage, server));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> { LAST_ACTIVITY.clear(); AFK.clear(); LAST_POSE.clear(); lastSleepStatus = ""; });
        ServerTickEvents.END_SERVER_TICK.register(SleepVoteFabric::tick);
        // Returning PASS lets the interaction proceed normally; only server-side events count as
        // activity.
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) -> { if (player instanceof ServerPlayer p && !level.isClientSide()) activity(p); return InteractionResult.PASS; });
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> { if (player instanceof ServerPlayer p && !level.isClientSide()) activity(p); return InteractionResult.PASS; });
        UseItemCallback.EVENT.register((player, level, hand) -> { if (player instanceof ServerPlayer p && !level.isClientSide()) activity(p); return InteractionResult.PASS; });
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> { if (player instanceof ServerPlayer p) activity(p); });
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, type) -> activity(sender));
        ServerMessageEvents.COMMAND_MESSAGE.register((message, source, type) -> { if (source.getEntity() instanceof ServerPlayer p) activity(p); });
    }

    private static void activity(ServerPlayer p) {
        LAST_ACTIVITY.put(p.getUUID(), p.level().getGameTime());
        // remove returns true only when the player was AFK, so the return notice fires once per
        // AFK period.
        if (AFK.remove(p.getUUID())) notice(p, "You are no longer AFK", CONFIG.showReturn, CONFIG.returnSound, true);
    }

    /**
     * Public entry point that lets other code report activity through the same path.
     */
    public static void onPlayerActivity(ServerPlayer player) { activity(player); }

    private static void notice(ServerPlayer p, String text, boolean show, boolean sound, boolean returning) {
        if (show) {
            // Fade in 5, stay 35 and fade out 10 ticks; the subtitle is shown only alongside a
            // title, so an empty title is sent first.
            p.connection.send(new ClientboundSetTitlesAnimationPacket(5, 35, 10));
            p.connection.send(new ClientboundSetTitleTextPacket(Component.empty()));
            p.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(text)));
        }
        // Volume is 0.45: a chime at pitch 1.2 on return, a bell at pitch 0.9 on going AFK.
        if (sound) p.playNotifySound(returning ? SoundEvents.NOTE_BLOCK_CHIME.value() : SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 0.45f, returning ? 1.2f : 0.9f);
    }

    private static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Spectators get no activity tracking and never become AFK.
            if (p.isSpectator()) continue;
            // A player seen for the first time starts the timeout from this tick.
            if (!LAST_ACTIVITY.containsKey(p.getUUID())) LAST_ACTIVITY.put(p.getUUID(), now);
            // Any change in position or view angle since the previous tick counts as activity. The
            // host sets xo and yRotO to the current values before the players tick, so the pose seen
            // at the last tick is kept here.
            List<?> pose = List.of(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot()), lastPose = LAST_POSE.getOrDefault(p.getUUID(), pose);
            LAST_POSE.put(p.getUUID(), pose);
            // On a player's first tick the default is the current pose itself, so no activity is
            // recorded. Boxed doubles and floats compare by value.
            if (!pose.equals(lastPose)) activity(p);
            long last = LAST_ACTIVITY.getOrDefault(p.getUUID(), now);
            // Minutes become ticks at 1200 per minute, so the default 3 minutes is 3600 ticks. The
            // AFK check keeps the notice to a single firing.
            if (!AFK.contains(p.getUUID()) && now - last >= CONFIG.timeoutMinutes * 1200L) {
                AFK.add(p.getUUID()); notice(p, "You are now AFK", CONFIG.showAfk, CONFIG.afkSound, false);
            }
        }

        int eligible = 0; int sleeping = 0; int ignoredAfk = 0;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (CONFIG.ignoreSpectators && p.isSpectator()) continue;
            // When ignoreAfk is off, AFK players count as eligible and can block the vote.
            if (CONFIG.ignoreAfk && AFK.contains(p.getUUID())) { ignoredAfk++; continue; }
            eligible++;
            if (p.isSleeping()) sleeping++;
        }
        // Clearing the text lets the same counts be broadcast again after everyone wakes.
        if (sleeping == 0 || !CONFIG.showSleepStatus) lastSleepStatus = "";
        if (CONFIG.showSleepStatus && sleeping > 0) {
            // For example "2/5 players sleeping" with a second line "1 AFK players ignored".
            String status = sleeping + "/" + eligible + " players sleeping" + (ignoredAfk > 0 ? "\n" + ignoredAfk + " AFK players ignored" : "");
            if (!status.equals(lastSleepStatus)) { broadcast(server, Component.literal(status)); lastSleepStatus = status; }
        }

        if (eligible == 0 || sleeping == 0) return;
        ServerLevel level = server.overworld();
        int percentage = level.getGameRules().get(GameRules.PLAYERS_SLEEPING_PERCENTAGE);
        // Ceiling of eligible times percentage over 100: 5 players at 50% gives (250 + 99) / 100 =
        // 3, and the floor of 1 keeps at least one sleeper required.
        int required = Math.max(1, (eligible * percentage + 99) / 100);
        // Position within the 24000-tick day cycle.
        long day = level.getOverworldClockTime() % 24000L;
        // The skip needs enough sleepers, the ADVANCE_TIME gamerule on, and the day position
        // inside the fixed night window.
        if (sleeping >= required && level.getGameRules().get(GameRules.ADVANCE_TIME) && day >= 12542L && day < 23460L) {
            // Jumps the overworld clock to its wake-up marker.
            level.clockManager().moveToTimeMarker(level.registryAccess().get(WorldClocks.OVERWORLD).orElseThrow(), ClockTimeMarkers.WAKE_UP_FROM_SLEEP);
            // Wakes sleepers in every level, not only the overworld.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.isSleeping()) p.stopSleeping();
            broadcast(server, Component.literal("The night has been skipped"));
        }
    }

    private static void broadcast(MinecraftServer server, Component message) {
        // Every player gets the same component; false sends it as a chat line rather than an
        // overlay.
        server.getPlayerList().broadcastSystemMessage(message, player -> message, false);
    }

    /**
     * Defaults mirror the fallbacks passed in load, so a Settings built without a file behaves the
     * same.
     */
    private static final class Settings {
        int sleepingPercentage = 50; int timeoutMinutes = 3; boolean ignoreAfk = true; boolean ignoreSpectators = true; boolean showSleepStatus = true; boolean showAfk = true; boolean afkSound = true; boolean showReturn = true; boolean returnSound = true;
        static Settings load() {
            Settings s = new Settings();
            Path path = FabricLoader.getInstance().getConfigDir().resolve("sleepvote.properties");
            Properties p = new Properties();
            // A read error stops loading with an unchecked exception instead of silently using
            // defaults.
            if (Files.exists(path)) try (InputStream in = Files.newInputStream(path)) { p.load(in); } catch (IOException e) { throw new RuntimeException("Unable to read Sleep Vote config", e); }
            // File keys differ from field names, for example afkTimeoutMinutes feeds
            // timeoutMinutes. Integers are clamped, percentage to 1..100 and timeout to 1..1440.
            s.sleepingPercentage = integer(p, "sleepingPercentage", 50, 1, 100); s.timeoutMinutes = integer(p, "afkTimeoutMinutes", 3, 1, 1440); s.ignoreAfk = bool(p, "ignoreAfkPlayers", true); s.ignoreSpectators = bool(p, "ignoreSpectators", true); s.showSleepStatus = bool(p, "showSleepStatus", true); s.showAfk = bool(p, "showAfkNotification", true); s.afkSound = bool(p, "playAfkSound", true); s.showReturn = bool(p, "showReturnFromAfkNotification", true); s.returnSound = bool(p, "playReturnFromAfkSound", true);
            // Only a missing file is written, and it gets the default values, which equal what was
            // just loaded.
            if (!Files.exists(path)) { p.setProperty("sleepingPercentage","50"); p.setProperty("afkTimeoutMinutes","3"); p.setProperty("ignoreAfkPlayers","true"); p.setProperty("ignoreSpectators","true"); p.setProperty("showSleepStatus","true"); p.setProperty("showAfkNotification","true"); p.setProperty("playAfkSound","true"); p.setProperty("showReturnFromAfkNotification","true"); p.setProperty("playReturnFromAfkSound","true"); try (OutputStream out = Files.newOutputStream(path)) { p.store(out, "Sleep Vote server settings"); } catch (IOException e) { throw new RuntimeException("Unable to write Sleep Vote config", e); } }
            return s;
        }
        /**
         * "150" for the percentage becomes 100, "0" becomes 1, and an unparsable value returns the
         * fallback unclamped.
         */
        private static int integer(Properties p, String key, int fallback, int min, int max) { try { return Math.max(min, Math.min(max, Integer.parseInt(p.getProperty(key, ""+fallback)))); } catch (NumberFormatException e) { return fallback; } }
        /**
         * Any present value other than "true" in any letter case reads as false.
         */
        private static boolean bool(Properties p, String key, boolean fallback) { String value = p.getProperty(key); return value == null ? fallback : Boolean.parseBoolean(value); }
    }
}
