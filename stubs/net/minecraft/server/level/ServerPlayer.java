package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's player on the server (26.3 and 1.20.1 names): a name, a connection, and
 * whether it sleeps or spectates. Being woken and a sound sent to the player print a line.
 */
public class ServerPlayer extends Player {
    public final String name;
    public final ServerGamePacketListenerImpl connection, f_8906_;
    public boolean sleeping, spectator;

    public ServerPlayer(String name, ServerLevel level) {
        super(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), level);
        this.name = name;
        this.connection = this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public boolean isSpectator() { return spectator; }
    public boolean isSleeping() { return sleeping; }

    public void stopSleeping() {
        sleeping = false;
        System.out.println("[world] " + name + " wakes up");
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound to " + name + "] " + sound.name() + " (" + source + ") volume " + volume + " pitch " + pitch);
    }

    public boolean m_5833_() { return isSpectator(); }
    public boolean m_5803_() { return isSleeping(); }
    public void m_5796_() { stopSleeping(); }
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { playNotifySound(sound, source, volume, pitch); }
}
