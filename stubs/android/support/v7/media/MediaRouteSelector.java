/*
 * Stand-in for the support library's mediarouter-v7 MediaRouteSelector (not served here): the
 * control categories a MediaRouter callback is interested in.
 */
package android.support.v7.media;

import java.util.ArrayList;

public final class MediaRouteSelector {

    final ArrayList<String> m_controlCategories;

    private MediaRouteSelector(ArrayList<String> controlCategories) {
        m_controlCategories = controlCategories;
    }

    public static final class Builder {

        private final ArrayList<String> m_controlCategories = new ArrayList<String>();

        public Builder addControlCategory(String category) {
            if (!m_controlCategories.contains(category)) {
                m_controlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(m_controlCategories));
        }
    }
}
