// Stand-in for the Bukkit API of a Minecraft server: a command declared in plugin.yml, handed to
// its executor; a false answer shows the usage line.
package org.bukkit.command;

public class Command {
    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        // With no executor set, Bukkit calls the owning plugin's onCommand instead.
        if (executor == null) {
            sender.sendMessage("Unknown command: " + label);
        } else if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage);
        }
    }
}
