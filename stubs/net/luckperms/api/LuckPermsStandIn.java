// Stand-in for a LuckPerms plugin: answers the mod's permission checks from the nodes that `perm` lines grant.
package net.luckperms.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.luckperms.api.model.user.User;
import net.luckperms.api.util.Tristate;

public final class LuckPermsStandIn implements InvocationHandler {
    private static final Map<UUID, Set<String>> GRANTED = new HashMap<>();
    private final Set<String> nodes;

    private LuckPermsStandIn(Set<String> nodes) {
        this.nodes = nodes;
    }

    /** Grants NODE to the player; the first grant loads LuckPerms. */
    public static void grant(UUID player, String node) {
        if (GRANTED.isEmpty()) LuckPermsProvider.register((LuckPerms) proxy(LuckPerms.class, null));
        GRANTED.computeIfAbsent(player, id -> new HashSet<>()).add(node);
    }

    private static Object proxy(Class<?> type, Set<String> nodes) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new LuckPermsStandIn(nodes));
    }

    /** LuckPerms, its user manager, users and their data are proxies of this. */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return switch (method.getName()) {
            case "getUserManager", "getCachedData", "getPermissionData" -> proxy(method.getReturnType(), nodes);
            case "getUser" -> GRANTED.containsKey(args[0]) ? proxy(User.class, GRANTED.get(args[0])) : null;
            case "checkPermission" -> nodes.contains(args[0]) ? Tristate.TRUE : Tristate.UNDEFINED;
            default -> throw new UnsupportedOperationException(method.getName());
        };
    }
}
