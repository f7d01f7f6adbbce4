// Stand-in for the BungeeCord proxy: it loads plugins/ as the proxy does, logs broadcasts and takes
// players from typed lines. Members that nothing calls answer null, 0 or nothing.
package net.md_5.bungee;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.scheduler.BungeeScheduler;

public class BungeeCord extends ProxyServer {

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final BungeeScheduler scheduler = new BungeeScheduler();
    private final Map<String, ProxiedPlayer> players = new HashMap<>();
    private final Map<String, Object> servers = new HashMap<>();

    public static void main(String[] args) {
        BungeeCord proxy = new BungeeCord();
        proxy.start();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            proxy.command(in.nextLine());
        }
        proxy.scheduler.shutdown();
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public void start() {
        ProxyServer.setInstance(this);
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    public void command(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "login":
                players.put(words[1], (ProxiedPlayer) stand(words[1], List.of(words).subList(3, words.length), ProxiedPlayer.class));
                pluginManager.callEvent(new PostLoginEvent(players.get(words[1]), null, (event, error) -> { }));
                // then joins SERVER, as the proxy does
            case "switch":
                ServerInfo from = (ServerInfo) servers.put(words[1], stand(words[2], null, Server.class, ServerInfo.class));
                pluginManager.callEvent(new ServerSwitchEvent(players.get(words[1]), from));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerDisconnectEvent(players.remove(words[1])));
                servers.remove(words[1]);
                break;
        }
    }

    private Object stand(String name, List<String> permissions, Class<?>... types) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (self, method, args) -> switch (method.getName()) {
            case "getName", "getDisplayName" -> name;
            case "hasPermission" -> permissions.contains(args[0]);
            case "getServer" -> servers.get(name);
            case "getInfo" -> self;
            default -> null;
        });
    }

    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public File getPluginsFolder() { return new File("plugins"); }
    public BungeeScheduler getScheduler() { return scheduler; }
    /**
     * Only logs the legacy text, while the real proxy also sends the message to every connected
     * player.
     */
    public void broadcast(BaseComponent... message) { logger.info(BaseComponent.toLegacyText(message)); }
    public String getName() { return null; }
    public String getVersion() { return null; }
    public String getTranslation(String name, Object... args) { return null; }
    /**
     * Null here, where the real proxy returns the connected players, and the players added by
     * command are not exposed.
     */
    public Collection<ProxiedPlayer> getPlayers() { return null; }
    /**
     * Null for every name here, where the real proxy looks the player up among those connected.
     */
    public ProxiedPlayer getPlayer(String name) { return null; }
    public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    public Map<String, ServerInfo> getServers() { return null; }
    public ServerInfo getServerInfo(String name) { return null; }
    public ConfigurationAdapter getConfigurationAdapter() { return null; }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
    public ReconnectHandler getReconnectHandler() { return null; }
    public void setReconnectHandler(ReconnectHandler handler) { }
    public void stop() { }
    public void stop(String reason) { }
    public void registerChannel(String channel) { }
    public void unregisterChannel(String channel) { }
    public Collection<String> getChannels() { return null; }
    public String getGameVersion() { return null; }
    public int getProtocolVersion() { return 0; }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
    public CommandSender getConsole() { return null; }
    /**
     * Always 0 here, unlike the real proxy, which counts connected players.
     */
    public int getOnlineCount() { return 0; }
    /**
     * These two do nothing here, while the real proxy broadcasts them like the varargs form.
     */
    public void broadcast(String message) { }
    public void broadcast(BaseComponent message) { }
    public Collection<String> getDisabledCommands() { return null; }
    public ProxyConfig getConfig() { return null; }
    public Collection<ProxiedPlayer> matchPlayer(String name) { return null; }
    public Title createTitle() { return null; }
    public Unsafe unsafe() { return null; }
}
