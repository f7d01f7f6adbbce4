/*
 * Runs one proxy for the whole class, loading plugins from plugins/, records each message its
 * logger publishes, and checks the broadcasts that typed login, switch and quit lines produce.
 * start must run first: it seeds the config, attaches the recorder, enables plugins and keeps a
 * copy of the startup lines. Each test then rewrites the config and clears LINES through type, and
 * players stay in the one proxy between tests.
 */
package us.norribex.globalinfofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {

    private static final Path CONFIG = Path.of("plugins/GlobalInfo/config.yml");
    /**
     * Thread-safe list, because delayed join broadcasts are logged from the scheduler thread while
     * tests read and clear it.
     */
    private static final List<String> LINES = new CopyOnWriteArrayList<>();
    private static final BungeeCord PROXY = new BungeeCord();
    private static List<String> startLines;
    private static String configAfterStart;

    @BeforeClass
    public static void start() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "switchmessages: false\n");
        PROXY.getLogger().addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                LINES.add(record.getMessage());
            }
        });
        PROXY.start();
        // Copied because later tests clear LINES and JUnit does not fix their order.
        startLines = List.copyOf(LINES);
        configAfterStart = Files.readString(CONFIG);
    }

    /**
     * The config is written before LINES is cleared and the commands run, so the events that
     * follow see the new file.
     */
    private static void type(String config, String... lines) throws Exception {
        Files.writeString(CONFIG, config);
        LINES.clear();
        for (String line : lines) {
            PROXY.command(line);
        }
    }

    private static String joined(String player, String server) {
        return ChatColor.WHITE + player + ChatColor.WHITE + " has" + ChatColor.GREEN + " joined " + ChatColor.RESET + server;
    }

    private static String vanished(String rest) {
        return "[GlobalInfo] " + ChatColor.RED + "Vanished player (Eve) has connected" + rest;
    }

    @Test
    public void enableLogsCreditAndDisabledAndKeepsTheCopy() {
        // Checked against the whole list as text, since the credit is only part of a longer logged
        // message.
        assertTrue(startLines.toString().contains("developed by " + ChatColor.DARK_GREEN + "exampledev"));
        assertTrue(startLines.contains("[GlobalInfo] Server Switch Messages have been DISABLED"));
        assertEquals("switchmessages: false\n", configAfterStart);
    }

    @Test
    public void deletedConfigIsCopiedBackAndFollowed() throws Exception {
        Files.delete(CONFIG);
        LINES.clear();
        PROXY.command("login Ann lobby");
        assertEquals("switchmessages: true\n", Files.readString(CONFIG));
        assertEquals(List.of(joined("Ann", "lobby")), LINES);
    }

    @Test
    public void switchMessagesOffOrMissingAnnounceJoinASecondAfterLogin() throws Exception {
        type("other: 1\n", "login Cal hub");
        // This second type clears LINES before Cal's delayed join fires, so Cal still appears
        // after the sleep, ahead of Bob because the single scheduler thread runs Cal's earlier
        // task first.
        type("switchmessages: false\n", "login Bob lobby", "login Eve lobby globalinfo.vanish");
        assertEquals(List.of(vanished("")), LINES);
        // Joins are expected about a second after login, and 1500 ms leaves room for that.
        Thread.sleep(1500);
        assertEquals(List.of(vanished(""), joined("Cal", "hub"), joined("Bob", "lobby")), LINES);
    }

    @Test
    public void switchMessagesOnAnnounceEveryConnect() throws Exception {
        // Each stub login also fires a server switch, so with switch messages on, the vanished
        // notice ends in " to lobby" here but not in the test above.
        type("switchmessages: true\n", "login Bob lobby", "switch Bob hub", "login Eve lobby globalinfo.vanish");
        assertEquals(List.of(joined("Bob", "lobby"), joined("Bob", "hub"), vanished(" to lobby")), LINES);
    }

    @Test
    public void leaveIsAnnouncedExceptForVanishedPlayers() throws Exception {
        type("switchmessages: true\n", "login Bob lobby", "login Eve lobby globalinfo.vanish");
        // Switch messages are off for the quits, so the leave notice does not depend on that
        // setting.
        type("switchmessages: false\n", "quit Bob", "quit Eve");
        assertEquals(List.of(ChatColor.WHITE + "Bob" + ChatColor.WHITE + " has " + ChatColor.RED + "left"), LINES);
    }
}
