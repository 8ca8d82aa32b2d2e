/*
 * Decides when a night is skipped by vote, leaving idle players out of the count. Forge events and
 * a container-click hook feed activity(), which stamps the player's id in LAST_ACTIVITY and clears
 * any AFK mark. The server tick marks players AFK once their stamp is older than the timeout,
 * counts eligible and sleeping players, broadcasts a status line when it changes, and advances the
 * time when enough of them sleep. All state is static and shared by the handlers; logout empties
 * one player's entries, and server stop empties everything.
 */
package dev.zallatec.sleepvote;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SleepManager {
	/**
	 * Holds the value from now() at each player's latest activity. A missing entry is filled with
	 * the current time by the tick, so the timeout counts from then.
	 */
	private static final Map<UUID, Long> LAST_ACTIVITY = new HashMap<>();
	/**
	 * Ids of players marked AFK. Only the tick adds to it, and only activity(), logout or stop
	 * remove entries.
	 */
	private static final Set<UUID> AFK = new HashSet<>();
	/**
	 * Position and view angles seen at each player's last tick: x, y, z, yaw, pitch.
	 */
	private static final Map<UUID, double[]> LAST_POSE = new HashMap<>();
	/**
	 * Holds the last status line broadcast, so the same text is not resent on every tick; empty
	 * means nothing is shown.
	 */
	private static String lastSleepStatus = "";
	private static long now(ServerPlayer p) { return p.m_284548_().m_46467_(); }
	/**
	 * Called by every activity handler below and by the mixin. The return notice fires only when
	 * remove() reports the id was present, so activity by an active player sends nothing.
	 */
	private static void activity(ServerPlayer p) {
		LAST_ACTIVITY.put(p.m_20148_(), now(p));
		if (AFK.remove(p.m_20148_())) notify(p, "You are no longer AFK", SleepVote.SETTINGS.showReturnFromAfkNotification.get(), SleepVote.SETTINGS.playReturnFromAfkSound.get(), true);
	}
	public static void inventoryClick(ServerPlayer player) { activity(player); }
	/**
	 * Sets the title timing, then shows text as a subtitle under an empty title. It then plays one
	 * of two sounds at volume 0.45: the f_12211_ sound at pitch 1.2 when returning is true,
	 * otherwise the f_12210_ sound at 0.9.
	 */
	private static void notify(ServerPlayer p, String text, boolean show, boolean sound, boolean returning) {
		if (show) { p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 35, 10)); p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_())); p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(text))); }
		if (sound) p.m_6330_(returning ? SoundEvents.f_12211_.m_203334_() : SoundEvents.f_12210_.m_203334_(), SoundSource.PLAYERS, .45f, returning ? 1.2f : .9f);
	}
	@SubscribeEvent public static void join(PlayerEvent.PlayerLoggedInEvent e) { if (e.getEntity() instanceof ServerPlayer p) activity(p); }
	/**
	 * Drops all three per-player records, so a rejoining player starts with a fresh activity
	 * stamp, no AFK mark and no stored pose.
	 */
	@SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { LAST_ACTIVITY.remove(e.getEntity().m_20148_()); AFK.remove(e.getEntity().m_20148_()); LAST_POSE.remove(e.getEntity().m_20148_()); }
	/**
	 * 4.0E-4 is a squared distance, so movement counts only beyond 0.02 blocks per tick; any
	 * rotation change counts on its own. The host sets the old position and angles to the current
	 * ones before the player ticks, so the pose seen at the last tick is kept here.
	 */
	@SubscribeEvent public static void move(TickEvent.PlayerTickEvent e) { if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer p) { double[] pose = {p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_()}, lastPose = LAST_POSE.getOrDefault(p.m_20148_(), pose); LAST_POSE.put(p.m_20148_(), pose); double dx=pose[0]-lastPose[0],dy=pose[1]-lastPose[1],dz=pose[2]-lastPose[2]; if (dx*dx+dy*dy+dz*dz>4.0E-4D || pose[3]!=lastPose[3] || pose[4]!=lastPose[4]) activity(p); } }
	@SubscribeEvent public static void interact(PlayerInteractEvent e) { if (e.getEntity() instanceof ServerPlayer p) activity(p); }
	@SubscribeEvent public static void container(PlayerContainerEvent e) { if (e.getEntity() instanceof ServerPlayer p) activity(p); }
	/**
	 * Credits the ServerPlayer that the damage source yields from m_7639_, not the entity being
	 * hit.
	 */
	@SubscribeEvent public static void attack(LivingAttackEvent e) { if (e.getSource().m_7639_() instanceof ServerPlayer p) activity(p); }
	@SubscribeEvent public static void breakBlock(BlockEvent.BreakEvent e) { if (e.getPlayer() instanceof ServerPlayer p) activity(p); }
	@SubscribeEvent public static void placeBlock(BlockEvent.EntityPlaceEvent e) { if (e.getEntity() instanceof ServerPlayer p) activity(p); }
	@SubscribeEvent public static void chat(ServerChatEvent e) { activity(e.getPlayer()); }
	/**
	 * Credits a command only when the command source's m_81373_ is a ServerPlayer; other sources
	 * are ignored.
	 */
	@SubscribeEvent public static void command(CommandEvent e) { if (e.getParseResults().getContext().getSource().m_81373_() instanceof ServerPlayer p) activity(p); }
	/**
	 * Copies the configured percentage into the f_151486_ game rule; the tick reads the rule back
	 * rather than the config.
	 */
	@SubscribeEvent public static void start(ServerStartedEvent e) { e.getServer().m_129783_().m_46469_().m_46170_(GameRules.f_151486_).m_151489_(SleepVote.SETTINGS.sleepingPercentage.get(), e.getServer()); }
	/**
	 * Resets all static state, so a later server start in the same process begins with no stale
	 * stamps, marks, poses or status.
	 */
	@SubscribeEvent public static void stop(ServerStoppedEvent e) { LAST_ACTIVITY.clear(); AFK.clear(); LAST_POSE.clear(); lastSleepStatus = ""; }
	@SubscribeEvent public static void tick(TickEvent.ServerTickEvent e) {
		// Runs once per tick, at END. The first pass marks AFK players and the second counts
		// votes.
		if (e.phase != TickEvent.Phase.END) return;
		MinecraftServer server = e.getServer();
		long time = server.m_129783_().m_46467_();
		// 1200 ticks per minute
		long timeout = SleepVote.SETTINGS.afkTimeoutMinutes.get() * 1200L;
		// This pass skips players for whom m_5833_ is true whatever ignoreSpectators says, so they
		// are never marked AFK. Example: a 3-minute timeout gives 3600, so a stamp at 10000 marks
		// the player AFK from time 13600.
		for (ServerPlayer p : server.m_6846_().m_11314_()) {
			if (p.m_5833_()) continue;
			long last = LAST_ACTIVITY.computeIfAbsent(p.m_20148_(), id -> time);
			if (!AFK.contains(p.m_20148_()) && time - last >= timeout) { AFK.add(p.m_20148_()); notify(p, "You are now AFK", SleepVote.SETTINGS.showAfkNotification.get(), SleepVote.SETTINGS.playAfkSound.get(), false); }
		}
		int eligible = 0, sleeping = 0, afkIgnored = 0;
		for (ServerPlayer p : server.m_6846_().m_11314_()) {
			if (SleepVote.SETTINGS.ignoreSpectators.get() && p.m_5833_()) continue;
			// AFK players are counted separately so the status line can report them; they count
			// neither as eligible nor as sleeping.
			if (SleepVote.SETTINGS.ignoreAfkPlayers.get() && AFK.contains(p.m_20148_())) { afkIgnored++; continue; }
			eligible++; if (p.m_5803_()) sleeping++;
		}
		// Clearing the remembered line lets the next first sleeper trigger a fresh broadcast, even
		// if the text matches an earlier one.
		if (sleeping == 0 || !SleepVote.SETTINGS.showSleepStatus.get()) lastSleepStatus = "";
		if (SleepVote.SETTINGS.showSleepStatus.get() && sleeping > 0) {
			// For example, 2 of 5 sleeping with 1 AFK gives two lines: "2/5 players sleeping" and
			// "1 AFK players ignored".
			String status = sleeping + "/" + eligible + " players sleeping" + (afkIgnored > 0 ? "\n" + afkIgnored + " AFK players ignored" : "");
			if (!status.equals(lastSleepStatus)) { broadcast(server, Component.m_237113_(status)); lastSleepStatus = status; }
		}
		// Example: 5 eligible at 50% need (250 + 99) / 100 = 3, and max(1, …) keeps a 0% rule from
		// needing nobody. If the time is 15000, the new time is 15000 + 9000 + 1000 = 25000, which
		// lands 1000 into the next cycle. Each player still counted as sleeping then gets m_5796_.
		if (eligible == 0 || sleeping == 0) return;
		// required sleepers, rounded up
		int percentage = server.m_129783_().m_46469_().m_46215_(GameRules.f_151486_), required = Math.max(1, (eligible * percentage + 99) / 100);
		// skip only during the night part of the day cycle, landing on the next morning
		if (sleeping >= required) { ServerLevel level = server.m_129783_(); long day = level.m_46468_() % 24000L; if (day >= 12542L && day < 23460L) { level.m_8615_(level.m_46468_() + (24000L - day) + 1000L); for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_5803_()) p.m_5796_(); broadcast(server, Component.m_237113_("The night has been skipped")); } }
	}
	/**
	 * Sends the same component to every player on the list; the per-player function returns
	 * message unchanged.
	 */
	private static void broadcast(MinecraftServer server, Component message) { server.m_6846_().m_240502_(message, player -> message, false); }
}
