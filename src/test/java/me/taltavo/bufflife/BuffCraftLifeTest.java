/*
 * Checks what enabling the plugin leaves behind. The data folder should hold a config.yml and a
 * playerData.json that is exactly {}. Every command declared in the plugin description should be
 * bound to an executor of the expected class.
 */
package me.taltavo.bufflife;

import static java.util.Map.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import me.taltavo.bufflife.commands.AssignCommand;
import me.taltavo.bufflife.commands.BoogeyCommand;
import me.taltavo.bufflife.commands.EndSessionCommand;
import me.taltavo.bufflife.commands.FixCommand;
import me.taltavo.bufflife.commands.GetDataCommand;
import me.taltavo.bufflife.commands.GiftCommand;
import me.taltavo.bufflife.commands.ResetDataCommand;
import me.taltavo.bufflife.commands.ReviveCommand;
import me.taltavo.bufflife.commands.SetBoogeyCommand;
import me.taltavo.bufflife.commands.SetLivesCommand;
import me.taltavo.bufflife.commands.ShardCommand;

import org.junit.jupiter.api.Test;

/**
 * The enabled plugin and the temporary server folder come from PluginTest.
 */
class BuffCraftLifeTest extends PluginTest {

    @Test
    void enablingWritesTheDataFolderAndBindsEveryCommandOfPluginYml() throws IOException {
        File dataFolder = new File(folder.toFile(), "plugins/BuffCraftLife");
        assertTrue(new File(dataFolder, "config.yml").isFile());
        // The fresh data file must hold the empty JSON object, not an empty string.
        assertEquals("{}", Files.readString(new File(dataFolder, "playerData.json").toPath()));

        Map<String, Class<?>> executors = Map.ofEntries(entry("assign", AssignCommand.class),
                entry("gift", GiftCommand.class), entry("fix", FixCommand.class), entry("getData", GetDataCommand.class),
                entry("boogey", BoogeyCommand.class), entry("endsession", EndSessionCommand.class),
                entry("resetdata", ResetDataCommand.class), entry("revive", ReviveCommand.class),
                entry("shard", ShardCommand.class), entry("setlives", SetLivesCommand.class),
                entry("setboogey", SetBoogeyCommand.class));
        // Comparing key sets first makes a command added to or dropped from the description fail,
        // not only a wrong binding.
        assertEquals(executors.keySet(), plugin.getDescription().getCommands().keySet());
        // The command name is the failure message, so a mismatch names the command it concerns.
        executors.forEach((name, type) -> assertInstanceOf(type, plugin.getCommand(name).getExecutor(), name));
    }
}
