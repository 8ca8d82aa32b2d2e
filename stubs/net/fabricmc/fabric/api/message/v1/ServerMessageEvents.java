package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Fabric API's message events: a chat message, and a message sent by a command. */
public final class ServerMessageEvents {
    /**
     * Message and type are plain Objects here, unlike Fabric API's typed parameters.
     */
    public interface ChatMessage { void onChatMessage(Object message, ServerPlayer sender, Object type); }
    public interface CommandMessage { void onCommandMessage(Object message, CommandSourceStack source, Object type); }

    public static final Event<ChatMessage> CHAT_MESSAGE = new Event<>(ls -> (message, sender, type) ->
            ls.forEach(l -> l.onChatMessage(message, sender, type)));
    public static final Event<CommandMessage> COMMAND_MESSAGE = new Event<>(ls -> (message, source, type) ->
            ls.forEach(l -> l.onCommandMessage(message, source, type)));
}
