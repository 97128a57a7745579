// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Runs each event's handlers from LOWEST to MONITOR, in the order they were registered within a
 * priority. A handler gets only events of exactly the class it takes.
 */
public final class PluginManager {
    private final List<Registration> registrations = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, so a private or protected @EventHandler method is never
        // registered here, while Bukkit also registers a listener's declared methods of any
        // access.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // A handler taking any single type is kept, without the check Bukkit makes that the
            // type is an Event; Bukkit logs and skips a handler that fails that check.
            if (handler != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                registrations.add(new Registration(listener, method, handler));
            }
        }
    }

    public void callEvent(Event event) {
        List<Registration> handlers = registrations.stream()
                .filter(registration -> registration.method().getParameterTypes()[0] == event.getClass())
                .sorted(Comparator.comparing(registration -> registration.handler().priority()))
                .toList();
        for (Registration registration : handlers) {
            if (registration.handler().ignoreCancelled() && event instanceof Cancellable cancellable
                    && cancellable.isCancelled()) {
                continue;
            }
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException exception) {
                Throwable cause = exception.getCause() == null ? exception : exception.getCause();
                Bukkit.getLogger().severe("Could not pass " + event.getClass().getSimpleName() + " to "
                        + registration.listener().getClass().getSimpleName() + ": " + cause);
            }
        }
    }

    /** Stand-in: a permission of plugin.yml and its default: true, false, op or not op. */
    public void addPermission(String name, String permissionDefault) {
        permissionDefaults.put(name, permissionDefault);
    }

    /** Stand-in: whether a player without a grant or revoke has the permission; undeclared ones default to op. */
    public boolean hasDefault(String name, boolean op) {
        String value = permissionDefaults.getOrDefault(name, "op");
        // Only the exact texts true, op and not op grant anything, and any other text grants
        // nobody; Bukkit also reads spellings such as notop or !op.
        return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
    }

    private record Registration(Listener listener, Method method, EventHandler handler) {
    }
}
