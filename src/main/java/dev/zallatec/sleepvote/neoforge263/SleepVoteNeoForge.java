/*
 * Detects idle players and counts sleepers so that a configurable share of eligible players can
 * skip the night. Activity from ticks, clicks, interactions, chat, commands, combat and block
 * changes all goes through activity, which stamps LAST_ACTIVITY and clears AFK. Each server tick
 * first marks players whose last stamp is older than the timeout as AFK. It then counts sleeping
 * and eligible players, broadcasts a status line when it changes, and moves the overworld clock to
 * wake-up time once enough players sleep at night. Shared state is static and keyed by player
 * UUID, and logout and server stop remove it.
 */
package dev.zallatec.sleepvote.neoforge263;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(SleepVoteNeoForge.ID)
public final class SleepVoteNeoForge {

    public static final String ID = "sleepvote";

    /**
     * Server-side config values, built once in the static block below and read with get() at each
     * use rather than copied into fields.
     */
    private static final ModConfigSpec SPEC;
    private static final ModConfigSpec.IntValue PERCENT;
    private static final ModConfigSpec.IntValue TIMEOUT;
    private static final ModConfigSpec.BooleanValue IGNORE_AFK;
    private static final ModConfigSpec.BooleanValue IGNORE_SPECTATORS;
    private static final ModConfigSpec.BooleanValue SHOW_SLEEP;
    private static final ModConfigSpec.BooleanValue SHOW_AFK;
    private static final ModConfigSpec.BooleanValue SOUND_AFK;
    private static final ModConfigSpec.BooleanValue SHOW_RETURN;
    private static final ModConfigSpec.BooleanValue SOUND_RETURN;

    /**
     * Game time in ticks of each player's most recent activity; the server tick compares it with
     * the overworld game time to detect idleness.
     */
    private static final Map<UUID, Long> LAST_ACTIVITY = new HashMap<>();
    /**
     * UUIDs currently flagged AFK; removal in activity is what triggers the return notification,
     * so a player is notified only once per AFK spell.
     */
    private static final Set<UUID> AFK = new HashSet<>();

    /**
     * Position and look direction seen at each player's last tick.
     */
    private static final Map<UUID, List<?>> LAST_POSE = new HashMap<>();

    /**
     * Last status text broadcast; it is reset to empty when nobody sleeps or display is off, so an
     * unchanged count is not resent every tick but is sent again after a gap.
     */
    private static String lastSleepStatus = "";

    static {
        // Keys are grouped under sleep and afk sections by push/pop; the ranges hold the
        // percentage to 1..100 and the timeout to 1..1440 minutes.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("sleep");
        PERCENT = b.defineInRange("sleepingPercentage", 50, 1, 100);
        IGNORE_AFK = b.define("ignoreAfkPlayers", true);
        IGNORE_SPECTATORS = b.define("ignoreSpectators", true);
        SHOW_SLEEP = b.define("showSleepStatus", true);
        b.pop();

        b.push("afk");
        TIMEOUT = b.defineInRange("afkTimeoutMinutes", 3, 1, 1440);
        SHOW_AFK = b.define("showAfkNotification", true);
        SOUND_AFK = b.define("playAfkSound", true);
        SHOW_RETURN = b.define("showReturnFromAfkNotification", true);
        SOUND_RETURN = b.define("playReturnFromAfkSound", true);
        b.pop();

        SPEC = b.build();
    }

    public SleepVoteNeoForge(IEventBus modBus, ModContainer container) {
        // Registered as SERVER config; registering this instance on the game event bus wires up
        // the @SubscribeEvent methods below.
        container.registerConfig(ModConfig.Type.SERVER, SPEC);
        NeoForge.EVENT_BUS.register(this);
    }

    /**
     * Common sink for every activity source: stamps the player's current level game time and, if
     * they were AFK, clears the flag and sends the return notification under its own config
     * switches.
     */
    private static void activity(ServerPlayer p) {
        LAST_ACTIVITY.put(p.getUUID(), p.level().getGameTime());

        if (AFK.remove(p.getUUID())) {
            notify(
                    p,
                    "You are no longer AFK",
                    SHOW_RETURN.get(),
                    SOUND_RETURN.get(),
                    true
            );
        }
    }

    /**
     * Public entry used by ContainerClickMixin for container click packets, which reach this class
     * outside the event handlers.
     */
    public static void onInventoryClick(ServerPlayer player) {
        activity(player);
    }

    /**
     * Shows message as a subtitle and/or plays a note sound to this player only; returning picks a
     * chime at pitch 1.2, otherwise a bell at 0.9 for going AFK.
     */
    private static void notify(ServerPlayer p, String message, boolean show, boolean sound, boolean returning) {
        if (show) {
            // Fade in 5, stay 35 and fade out 10 ticks; the empty title is sent so the subtitle
            // shows with no headline text.
            p.connection.send(new ClientboundSetTitlesAnimationPacket(5, 35, 10));
            p.connection.send(new ClientboundSetTitleTextPacket(Component.empty()));
            p.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(message)));
        }

        if (sound) {
            p.playNotifySound(
                    returning
                            ? SoundEvents.NOTE_BLOCK_CHIME.value()
                            : SoundEvents.NOTE_BLOCK_BELL.value(),
                    SoundSource.PLAYERS,
                    0.45F,
                    returning ? 1.2F : 0.9F
            );
        }
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Any change of position or look direction since the previous tick counts as activity.
        // Standing still with no input does not. The host sets xo and yRotO to the current values
        // before the player ticks, so the pose seen at the last tick is kept here.
        List<?> pose = List.of(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        // On the first tick for a UUID the default is the current pose itself, so joining does not
        // count as a move; onJoin stamps activity instead.
        List<?> lastPose = LAST_POSE.getOrDefault(p.getUUID(), pose);
        LAST_POSE.put(p.getUUID(), pose);
        // List equality compares the boxed doubles and floats exactly, so even a tiny turn of the
        // head counts.
        if (!pose.equals(lastPose)) {
            activity(p);
        }
    }

    /**
     * Shared by the six interaction handlers; only server players on a non-client level are
     * stamped.
     */
    private void handleInteract(PlayerInteractEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (p.level().isClientSide()) return;
        activity(p);
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        handleInteract(event);
    }

    @SubscribeEvent
    public void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        handleInteract(event);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        handleInteract(event);
    }

    @SubscribeEvent
    public void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        handleInteract(event);
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        handleInteract(event);
    }

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        handleInteract(event);
    }

    @SubscribeEvent
    public void onContainer(PlayerContainerEvent event) {
        // Any container event for a server player marks them active.
        if (event.getEntity() instanceof ServerPlayer p) activity(p);
    }

    @SubscribeEvent
    public void onAttack(LivingIncomingDamageEvent event) {
        // Credits the player who caused the damage, found through the damage source's entity, not
        // the victim.
        if (event.getSource().getEntity() instanceof ServerPlayer p) activity(p);
    }

    @SubscribeEvent
    public void onBreak(BreakBlockEvent event) {
        if (event.getPlayer() instanceof ServerPlayer p) activity(p);
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) activity(p);
    }

    @SubscribeEvent
    public void onChat(ServerChatEvent event) {
        activity(event.getPlayer());
    }

    @SubscribeEvent
    public void onCommand(CommandEvent event) {
        // Commands count only when their source entity is a player; sources without a player
        // entity, such as the console, are skipped.
        if (event.getParseResults().getContext().getSource().getEntity() instanceof ServerPlayer p) {
            activity(p);
        }
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) activity(p);
    }

    @SubscribeEvent
    public void onLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops all per-player state so a rejoin starts fresh: onJoin stamps activity again and
        // the first tick seeds a new pose.
        LAST_ACTIVITY.remove(event.getEntity().getUUID());
        AFK.remove(event.getEntity().getUUID());
        LAST_POSE.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Copies the configured percentage into the overworld playersSleepingPercentage game rule
        // at start; onServerTick reads the rule back, so later rule changes also apply.
        event.getServer()
                .overworld()
                .getGameRules()
                .set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, PERCENT.get(), event.getServer());
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        // The static maps outlive the server instance within one JVM, so they are cleared to keep
        // a later server start from seeing stale players.
        LAST_ACTIVITY.clear();
        AFK.clear();
        LAST_POSE.clear();
        lastSleepStatus = "";
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // All timing below uses overworld game time in ticks.
        long now = server.overworld().getGameTime();

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Spectators are never timed out, whatever ignoreSpectators says.
            if (p.isSpectator()) continue;

            // A player missing from the map starts their timeout now.
            long last = LAST_ACTIVITY.computeIfAbsent(p.getUUID(), id -> now);

            // Timeout is configured in minutes; 1200 ticks per minute
            if (!AFK.contains(p.getUUID()) && now - last >= TIMEOUT.get() * 1200L) {
                // With the default of 3 minutes the threshold is 3600 ticks; the AFK check above
                // stops repeats until activity clears the flag.
                AFK.add(p.getUUID());

                notify(
                        p,
                        "You are now AFK",
                        SHOW_AFK.get(),
                        SOUND_AFK.get(),
                        false
                );
            }
        }

        // Counts the players that vote: spectators and AFK players are left out only when their
        // ignore switches are on, and skipped AFK players are tallied for the status line.
        int eligible = 0;
        int sleeping = 0;
        int ignoredAfk = 0;

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (IGNORE_SPECTATORS.get() && p.isSpectator()) continue;

            if (IGNORE_AFK.get() && AFK.contains(p.getUUID())) {
                ignoredAfk++;
                continue;
            }

            eligible++;

            if (p.isSleeping()) {
                sleeping++;
            }
        }

        // Clearing here lets the next nonzero count be broadcast even if its text matches the last
        // one.
        if (sleeping == 0 || !SHOW_SLEEP.get()) {
            lastSleepStatus = "";
        }

        if (SHOW_SLEEP.get() && sleeping > 0) {
            String status = sleeping
                    + "/"
                    + eligible
                    + " players sleeping"
                    + (ignoredAfk > 0 ? "\n" + ignoredAfk + " AFK players ignored" : "");

            // Broadcast only on change, for example from 1/4 to 2/4, not on every tick.
            if (!status.equals(lastSleepStatus)) {
                broadcast(
                        server,
                        Component.literal(status)
                );

                lastSleepStatus = status;
            }
        }

        // Sleepers are counted only among eligible players, so eligible is zero here only when
        // sleeping is too.
        if (eligible == 0 || sleeping == 0) {
            return;
        }

        ServerLevel level = server.overworld();

        // The rule is read each tick, so it reflects the value set at start or any later change.
        int percentage = level.getGameRules().get(GameRules.PLAYERS_SLEEPING_PERCENTAGE);
        // Ceiling of eligible*percentage/100 by adding 99 before integer division, never below 1:
        // at 50% with 3 eligible it gives (150+99)/100 = 2, and with 4 eligible (200+99)/100 = 2.
        int required = Math.max(1, (eligible * percentage + 99) / 100);
        // Time of day within the 24000-tick day, checked against the night window below.
        long day = level.getOverworldClockTime() % 24000L;

        // Only skip while it is night
        if (
                sleeping >= required
                        && level.getGameRules().get(GameRules.ADVANCE_TIME)
                        && day >= 12542L
                        && day < 23460L
        ) {
            // Moves the overworld clock to its wake-up marker; orElseThrow throws if the overworld
            // clock entry is missing from the registry.
            level.clockManager().moveToTimeMarker(
                    level.registryAccess().get(WorldClocks.OVERWORLD).orElseThrow(),
                    ClockTimeMarkers.WAKE_UP_FROM_SLEEP
            );

            // Wakes every sleeping player after the jump, including ones not counted as eligible.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p.isSleeping()) {
                    p.stopSleeping();
                }
            }

            broadcast(
                    server,
                    Component.literal("The night has been skipped")
            );
        }
    }

    private static void broadcast(MinecraftServer server, Component message) {
        // Sends the same system message to every player as chat, not as an action-bar overlay.
        server.getPlayerList().broadcastSystemMessage(message, player -> message, false);
    }
}
