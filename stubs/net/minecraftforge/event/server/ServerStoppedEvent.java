package net.minecraftforge.event.server;

/** Stand-in for Forge's event: the server has stopped. */
public class ServerStoppedEvent {}
