/*
 * Builds a loader's start at most once per JVM, then for each new server reloads the NeoForge or
 * Forge server config and fires server-started. command() parses a console line and either changes
 * the server's world and players directly or fires that loader's event through post(). post()
 * picks the Fabric invoker, the NeoForge bus or the Forge bus by the loader string. A tick
 * advances the overworld first, then fires each player's end-of-tick event and finally the
 * end-of-server-tick event. main() and the tests follow the same order: construct, run command
 * lines, then stop.
 */
package dev.zallatec.sleepvote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import dev.zallatec.sleepvote.fabric263.SleepVoteFabric;
import dev.zallatec.sleepvote.neoforge263.SleepVoteNeoForge;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The example start: a stand-in server that plays the host's part for one loader's start (fabric,
 * neoforge or forge) and takes console lines from standard input until "stop". What the mod shows
 * players, and each change it makes to the world, is printed by the stand-ins in stubs/.
 */
public final class StandInServer {
    /** Each start is constructed once per JVM, as its loader does; its listeners and state are static. */
    private static final Set<String> CONSTRUCTED = new HashSet<>();
    /**
     * One container for the whole JVM: the one handed to the NeoForge start at construction is the
     * one whose server configs each later server reloads.
     */
    private static final ModContainer NEOFORGE_CONTAINER = new ModContainer();

    public final String loader;
    /**
     * A fresh server for each instance, so world time, players and game rules start anew, while
     * the start's static state carries over.
     */
    public final MinecraftServer server = new MinecraftServer();

    /**
     * The loader defaults to fabric. Reading ends at end of input or at a line that is "stop" once
     * trimmed, and stop() runs in both cases.
     */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? args[0] : "fabric");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) s.command(line);
        s.stop();
    }

    /** Starts the mod as its loader does, then a server: configs filled, then the server-started event. */
    public StandInServer(String loader) {
        this.loader = loader;
        // add returns true only the first time a loader name is seen in this JVM, so a second
        // server of the same loader skips building its start.
        if (CONSTRUCTED.add(loader)) switch (loader) {
            case "fabric" -> new SleepVoteFabric().onInitialize();
            case "neoforge" -> new SleepVoteNeoForge(BusBuilder.builder().build(), NEOFORGE_CONTAINER);
            case "forge" -> new SleepVote();
            default -> throw new IllegalArgumentException("unknown loader " + loader + ": fabric, neoforge or forge");
        }
        // Configs are reloaded for every server, not only the first, so a changed file applies to
        // the next server. This happens before server-started, so the start's listeners see the
        // loaded values. With mod id "sleepvote" the file is serverconfig/sleepvote-server.toml.
        if (loader.equals("neoforge")) {
            Path file = serverConfig(SleepVoteNeoForge.class.getAnnotation(net.neoforged.fml.common.Mod.class).value());
            NEOFORGE_CONTAINER.serverConfigs().forEach(c -> c.load(file));
        }
        if (loader.equals("forge")) {
            Path file = serverConfig(SleepVote.class.getAnnotation(net.minecraftforge.fml.common.Mod.class).value());
            ModLoadingContext.get().serverConfigs().forEach(c -> c.load(file));
        }
        // Each loader's event is built in a supplier, so only the running loader's event is
        // constructed.
        post(() -> ServerLifecycleEvents.SERVER_STARTED.invoker().accept(server), () -> new ServerStartedEvent(server),
                () -> new net.minecraftforge.event.server.ServerStartedEvent(server));
    }

    /** A server config of the mod, as the loader keeps it: serverconfig/MODID-server.toml in the server's folder. */
    private static Path serverConfig(String modId) { return Path.of("serverconfig", modId + "-server.toml"); }

    /** Runs the event of the running start: a Fabric invoker call, or an event posted on the NeoForge or Forge bus. */
    public void post(Runnable fabric, Supplier<Event> neoforge, Supplier<Object> forge) {
        // Any loader other than fabric or neoforge goes to the Forge bus.
        switch (loader) {
            case "fabric" -> fabric.run();
            case "neoforge" -> NeoForge.EVENT_BUS.post(neoforge.get());
            default -> MinecraftForge.EVENT_BUS.post(forge.get());
        }
    }

    /**
     * Fires only the stopped event; players stay in this server's list, and the instance is not
     * reused by console().
     */
    public void stop() {
        post(() -> ServerLifecycleEvents.SERVER_STOPPED.invoker().accept(server), ServerStoppedEvent::new,
                net.minecraftforge.event.server.ServerStoppedEvent::new);
    }

    /**
     * Null when no online player has the name, including the empty name; command() relies on this
     * for duplicate joins and unknown players.
     */
    public ServerPlayer player(String name) {
        return players().stream().filter(p -> p.name.equals(name)).findFirst().orElse(null);
    }

    private List<ServerPlayer> players() { return server.getPlayerList().getPlayers(); }

    public void command(String line) {
        // Splits into at most three words, so chat text keeps its spaces: "chat A hi there" gives
        // chat, A and "hi there". A blank line gives one empty word, which does nothing.
        String[] w = line.trim().split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        // Looked up before the switch for every command; for join, a player found here means the
        // name is already online.
        ServerPlayer p = player(arg);
        switch (w[0]) {
            case "" -> { }
            case "join" -> {
                if (p != null) { System.out.println(arg + " is already online"); return; }
                ServerPlayer joined = new ServerPlayer(arg, server.overworld());
                // Added before the join event fires, so listeners already find the player in the
                // list.
                players().add(joined);
                post(() -> ServerPlayerEvents.JOIN.invoker().accept(joined), () -> new PlayerEvent.PlayerLoggedInEvent(joined),
                        () -> new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(joined));
            }
            case "tick" -> {
                // "tick N" runs N ticks, and zero or a negative number runs none. A non-numeric
                // count throws NumberFormatException out of command().
                for (int i = w.length > 1 ? Integer.parseInt(arg) : 1; i > 0; i--) tick();
            }
            case "time" -> server.overworld().m_8615_(Long.parseLong(arg));
            case "gamerule" -> {
                GameRules rules = server.overworld().getGameRules();
                String value = w.length > 2 ? w[2] : "";
                // Only these two rules are handled. A missing value is "", which Integer.parseInt
                // rejects and Boolean.parseBoolean reads as false.
                if (arg.equals("playersSleepingPercentage")) rules.set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, Integer.parseInt(value), server);
                else if (arg.equals("advance_time")) rules.set(GameRules.ADVANCE_TIME, Boolean.parseBoolean(value), server);
                else System.out.println("unknown game rule: " + arg);
            }
            // These commands need an online player; the text after the name, or "", goes along for
            // chat.
            case "leave", "sleep", "spectate", "move", "chat" -> {
                if (p == null) System.out.println("unknown player: " + arg);
                else playerCommand(w[0], p, w.length > 2 ? w[2] : "");
            }
            default -> System.out.println("unknown command: " + w[0]);
        }
    }

    private void playerCommand(String command, ServerPlayer p, String text) {
        switch (command) {
            case "leave" -> {
                // Fabric fires both the leave event and the disconnect event with the player's
                // connection, while NeoForge and Forge fire one logged-out event. The player is
                // removed only afterwards, so listeners still find it online.
                post(() -> {
                    ServerPlayerEvents.LEAVE.invoker().accept(p);
                    ServerPlayConnectionEvents.DISCONNECT.invoker().accept(p.connection, server);
                }, () -> new PlayerEvent.PlayerLoggedOutEvent(p), () -> new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(p));
                players().remove(p);
            }
            // Sleep, spectate and move only change the player's fields and post nothing, so the
            // mod can only notice them on a later tick.
            case "sleep" -> p.sleeping = true;
            case "spectate" -> p.spectator = true;
            case "move" -> p.setPos(p.getX() + 1, p.getY(), p.getZ());
            // Only chat reaches this branch, since command() forwards just these five words here;
            // Fabric gets a null message type.
            default -> post(() -> ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(text, p, null), () -> new ServerChatEvent(p),
                    () -> new net.minecraftforge.event.ServerChatEvent(p));
        }
    }

    /** One server tick: time moves, each player's end-of-tick event, then the end-of-server-tick event. */
    private void tick() {
        // Time advances before any event, so a world set to 13000 reads 13001 when the first
        // tick's events see it.
        server.overworld().tick();
        // Fabric has no per-player tick event here, so its branch is empty.
        for (ServerPlayer p : players()) post(() -> { }, () -> new PlayerTickEvent.Post(p), () -> new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        post(() -> ServerTickEvents.END_SERVER_TICK.invoker().accept(server), () -> new ServerTickEvent.Post(server),
                () -> new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
    }
}
