package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * Stand-in for Minecraft's entity, 26.3 and 1.20.1 names over one state: its id, level, position
 * and view angles.
 */
public abstract class Entity {
    private final UUID uuid;
    private final ServerLevel level;
    private double x, y, z;
    private float yRot, xRot;

    protected Entity(UUID uuid, ServerLevel level) {
        this.uuid = uuid;
        this.level = level;
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public UUID getUUID() { return uuid; }
    public ServerLevel level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * View angles stay 0, since this stub has no way to set them, unlike Minecraft's entity.
     */
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public UUID m_20148_() { return getUUID(); }
    public ServerLevel m_284548_() { return level(); }
    public double m_20185_() { return getX(); }
    public double m_20186_() { return getY(); }
    public double m_20189_() { return getZ(); }
    public float m_146908_() { return getYRot(); }
    public float m_146909_() { return getXRot(); }
}
