package local.verity.gateway;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where gateway requests go: the local gateway when it is switched on, else the lease the server
 * handed out. Each change of session starts a new epoch; a route from an older epoch is no longer
 * current.
 */
public final class GatewayAccess {
    private static Session session;
    private static long epoch;
    private static final Set<CompletableFuture<?>> TRACKED = ConcurrentHashMap.newKeySet();

    private GatewayAccess() {}

    private record Session(String base, String token, long expires) {}

    /** token is null for the local gateway, which takes no authorization. */
    public record Route(String base, String token, long epoch) {
        public HttpRequest.Builder request(String path) {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(base + path));
            if (token != null && !token.isBlank()) builder.header("Authorization", "Bearer " + token);
            return builder;
        }
    }

    public static synchronized boolean enabled() {
        return SessionMod.LOCAL_ENABLED.get() || leased();
    }

    /** Throws IllegalStateException when neither the local gateway nor a valid lease is there. */
    public static synchronized Route route() {
        if (SessionMod.LOCAL_ENABLED.get()) return new Route(trimBase(SessionMod.LOCAL_URL.get()), null, epoch);
        if (leased()) return new Route(session.base(), session.token(), epoch);
        throw new IllegalStateException("No gateway available");
    }

    /**
     * Registers a request so clear() can cancel it. A request on a route that is no longer current
     * is cancelled at once.
     */
    public static <T> CompletableFuture<T> track(CompletableFuture<T> future, Route route) {
        synchronized (GatewayAccess.class) {
            if (!current(route)) {
                future.cancel(true);
                return future;
            }
            TRACKED.add(future);
        }
        future.whenComplete((value, error) -> TRACKED.remove(future));
        return future;
    }

    public static synchronized boolean current(Route route) {
        return route != null && route.epoch() == epoch;
    }

    /**
     * Refuses a blank base or token, a base that is not http(s) with a host, and an expired lease.
     */
    public static synchronized void setSession(String base, String token, long expires) {
        if (base == null || base.isBlank() || token == null || token.isBlank())
            throw new IllegalArgumentException("Gateway lease without base or token");
        URI uri = URI.create(base.trim());
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (!(scheme.equals("http") || scheme.equals("https")) || uri.getHost() == null)
            throw new IllegalArgumentException("Gateway lease base is not an http(s) URL");
        if (expires <= System.currentTimeMillis())
            throw new IllegalArgumentException("Gateway lease expired");
        session = new Session(trimBase(base), token.trim(), expires);
        epoch++;
    }

    /** Drops the session and cancels every tracked request; routes taken before are stale. */
    public static void clear() {
        ArrayList<CompletableFuture<?>> pending;
        synchronized (GatewayAccess.class) {
            session = null;
            epoch++;
            pending = new ArrayList<>(TRACKED);
            TRACKED.clear();
        }
        pending.forEach(future -> future.cancel(true));
    }

    private static boolean leased() {
        return session != null && session.expires() > System.currentTimeMillis();
    }

    // "http://host/v1/" and "http://host/v1" give the same base, so paths starting with "/" join cleanly.
    private static String trimBase(String base) {
        String trimmed = base == null ? "" : base.trim();
        while (trimmed.endsWith("/")) trimmed = trimmed.substring(0, trimmed.length() - 1);
        return trimmed;
    }
}
