package us.norribex.globalinfofree;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.scheduler.BungeeScheduler;

public class Main extends Plugin implements Listener {

    /**
     * Copies the bundled resource into the plugin data folder only when no file exists there, so
     * edits to an existing copy are kept. Errors are only printed and the file is returned either
     * way.
     */
    public static File loadResource(Plugin plugin, String resource) {
        File folder = plugin.getDataFolder();
        if (!folder.exists()) {
            folder.mkdir();
        }
        File resourceFile = new File(folder, resource);
        try {
            if (!resourceFile.exists()) {
                resourceFile.createNewFile();
                try (InputStream in = plugin.getResourceAsStream(resource);
                     OutputStream out = new FileOutputStream(resourceFile)) {
                    ByteStreams.copy(in, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceFile;
    }
    @Override
    public void onEnable() {
        String startmessage = ChatColor.RED + "GlobalInfo (free) has been " + ChatColor.RED + "developed by " + ChatColor.DARK_GREEN + "exampledev" + ChatColor.RED + ", owner of " + ChatColor.YELLOW + "network.example";
        getLogger().info(startmessage);
        getProxy().getPluginManager().registerListener(this, this);
        try {

            File configFile = loadResource(this, "config.yml");
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
            // A missing key reads as false, so join messages then come from the login handler.
            if (config.getBoolean("switchmessages") == false) {
                getLogger().info("Server Switch Messages have been DISABLED");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } //this loads the config file
    }

    @EventHandler
    public void onPostLoginEvent(PostLoginEvent event) {
        try {
            // The config is read again on every event, so a change to switchmessages applies
            // without a restart.
            File configFile = loadResource(this, "config.yml");
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
            // With switch messages enabled, joins are announced by the server switch handler instead
            if (config.getBoolean("switchmessages") == false) {
                if (!event.getPlayer().hasPermission("globalinfo.vanish")) {
                    //Join messages
                    BungeeScheduler scheduler = BungeeCord.getInstance().getScheduler();
                    // Runs a second later because at post-login the player is not yet on a backend
                    // server, and that server's name is needed here.
                    scheduler.schedule(this, new Runnable() {
                        @Override
                        public void run() {
                            if (event.getPlayer().getServer() == null) {
                                return;
                            }
                            String playername = event.getPlayer().getDisplayName();
                            String servername = event.getPlayer().getServer().getInfo().getName();
                            BaseComponent[] message = new ComponentBuilder(playername).append(" has").append
                            (" joined ").color(ChatColor.GREEN).append(servername).color(ChatColor.RESET).create();
                            BungeeCord.getInstance().broadcast(message);
                        }
                    }, 1L, TimeUnit.SECONDS);
                } else {
                    // Vanished players are only logged to the console, never broadcast.
                    String playername = event.getPlayer().getDisplayName();
                    String message = ChatColor.RED + "Vanished player " + "(" + playername + ") has connected";
                    getLogger().info(message);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @EventHandler
    public void onServerSwitchEvent(ServerSwitchEvent event) {
        try {
            File configFile = loadResource(this, "config.yml");
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
            if (config.getBoolean("switchmessages") == false) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!event.getPlayer().hasPermission("globalinfo.vanish")) {
            // SwitchServer messages
            String playername = event.getPlayer().getDisplayName();
            String servername = event.getPlayer().getServer().getInfo().getName();
            BaseComponent[] message = new ComponentBuilder(playername).append(" has").append(" joined ").color(ChatColor.GREEN).append(servername).color(ChatColor.RESET).create();
            getProxy().broadcast(message);
        } else {
            String playername = event.getPlayer().getDisplayName();
            String servername = event.getPlayer().getServer().getInfo().getName();
            String message = ChatColor.RED + "Vanished player " + "(" + playername + ") has connected to " + servername;
            getLogger().info(message);
        }
    }

    @EventHandler
    public void onPlayerDisconnectEvent(PlayerDisconnectEvent event) {
            // Leaving is announced whatever switchmessages says; vanished players leave without
            // any broadcast or log line.
            if (!event.getPlayer().hasPermission("globalinfo.vanish")) {
            //DISCONNECT MESSAGES
            String playername = event.getPlayer().getDisplayName();
            BaseComponent[] message = new ComponentBuilder(playername).append(" has ").append("left").color
            (ChatColor.RED).create();
            getProxy().broadcast(message);
        }
    }
}
