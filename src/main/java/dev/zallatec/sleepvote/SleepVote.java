/*
 * Serves as the mod entry point: it builds the config spec once, registers it as a server config
 * and subscribes SleepManager's static handlers to the Forge event bus. SleepManager reads every
 * option through SETTINGS.
 */
package dev.zallatec.sleepvote;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(SleepVote.MOD_ID)
public final class SleepVote {
	public static final String MOD_ID = "sleepvote";
	/**
	 * Built in the static block only after Settings has defined every value, because the builder
	 * must be complete before build().
	 */
	public static final ForgeConfigSpec SPEC;
	public static final Settings SETTINGS;
	static { ForgeConfigSpec.Builder b=new ForgeConfigSpec.Builder(); SETTINGS=new Settings(b); SPEC=b.build(); }
	public SleepVote() { ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC); MinecraftForge.EVENT_BUS.register(SleepManager.class); }
	/**
	 * Defines two sections. sleep holds sleepingPercentage (1–100, default 50) and three flags;
	 * afk holds afkTimeoutMinutes (1–1440, default 3) and four flags. Every flag defaults to true,
	 * and pop() closes each section.
	 */
	public static final class Settings { public final ForgeConfigSpec.IntValue sleepingPercentage, afkTimeoutMinutes; public final ForgeConfigSpec.BooleanValue ignoreAfkPlayers, ignoreSpectators, showSleepStatus, showAfkNotification, playAfkSound, showReturnFromAfkNotification, playReturnFromAfkSound; private Settings(ForgeConfigSpec.Builder b) { b.push("sleep"); sleepingPercentage=b.defineInRange("sleepingPercentage",50,1,100); ignoreAfkPlayers=b.define("ignoreAfkPlayers",true); ignoreSpectators=b.define("ignoreSpectators",true); showSleepStatus=b.define("showSleepStatus",true); b.pop().push("afk"); afkTimeoutMinutes=b.defineInRange("afkTimeoutMinutes",3,1,1440); showAfkNotification=b.define("showAfkNotification",true); playAfkSound=b.define("playAfkSound",true); showReturnFromAfkNotification=b.define("showReturnFromAfkNotification",true); playReturnFromAfkSound=b.define("playReturnFromAfkSound",true); b.pop(); } }
}
