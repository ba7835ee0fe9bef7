/*
 * Stand-in for the support library's mediarouter-v7 MediaRouter (not served here), with the
 * routes Play services would publish: the device's own default route (selected at first) and
 * the route of one simulated Cast device (a CastDevice in its extras). selectRoute tells the
 * callbacks whose selector the unselected and the selected route match, through the main looper.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter sInstance;

    private final ArrayList<RouteInfo> m_routes = new ArrayList<RouteInfo>();
    private final LinkedHashMap<Callback, MediaRouteSelector> m_callbacks = new LinkedHashMap<Callback, MediaRouteSelector>();
    private final RouteInfo m_defaultRoute;
    private RouteInfo m_selectedRoute;

    private MediaRouter() {
        m_defaultRoute = new RouteInfo(new Bundle(),
                "android.media.intent.category.LIVE_AUDIO", "android.media.intent.category.LIVE_VIDEO");
        Bundle castExtras = new Bundle();
        new CastDevice("simulated-cast-device").putInBundle(castExtras);
        m_routes.add(m_defaultRoute);
        m_routes.add(new RouteInfo(castExtras, CastMediaControlIntent.CATEGORY_CAST));
        m_selectedRoute = m_defaultRoute;
    }

    public static MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(m_routes);
    }

    public RouteInfo getDefaultRoute() {
        return m_defaultRoute;
    }

    /**
     * Adds the callback, or changes its selector when it was added before. The simulated routes
     * are always there, so the flags (scanning) change nothing.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        m_callbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        m_callbacks.remove(callback);
    }

    /** Selecting the route already selected does nothing. */
    public void selectRoute(RouteInfo route) {
        if (route == m_selectedRoute) {
            return;
        }
        RouteInfo unselected = m_selectedRoute;
        m_selectedRoute = route;
        dispatch(unselected, false);
        dispatch(route, true);
    }

    private void dispatch(final RouteInfo route, final boolean selected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Callback, MediaRouteSelector> entry : new ArrayList<Map.Entry<Callback, MediaRouteSelector>>(m_callbacks.entrySet())) {
                    if (!route.matchesSelector(entry.getValue())) {
                        continue;
                    }
                    if (selected) {
                        entry.getKey().onRouteSelected(MediaRouter.this, route);
                    } else {
                        entry.getKey().onRouteUnselected(MediaRouter.this, route);
                    }
                }
            }
        });
    }

    public static abstract class Callback {

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {

        private final Bundle m_extras;
        private final String[] m_controlCategories;

        RouteInfo(Bundle extras, String... controlCategories) {
            m_extras = extras;
            m_controlCategories = controlCategories;
        }

        public Bundle getExtras() {
            return m_extras;
        }

        /**
         * True when the route has one of the selector's categories. A Cast route runs any receiver
         * app, so it also matches CastMediaControlIntent.categoryForCast (its category + "/" + app id).
         */
        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String wanted : selector.m_controlCategories) {
                for (String category : m_controlCategories) {
                    if (wanted.equals(category) || wanted.startsWith(category + "/")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
