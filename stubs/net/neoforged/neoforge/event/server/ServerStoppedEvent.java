package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's event: the server has stopped. */
public class ServerStoppedEvent extends Event {}
