// Stand-in for Paper's CommandSender: an Adventure audience, as in Paper, that shows messages.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

public interface CommandSender extends Audience {
    @Override
    void sendMessage(Component message);
}
