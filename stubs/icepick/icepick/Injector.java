// Stand-in for Icepick's icepick.Injector (the library is not served): the base of the generated
// <Class>$$Icepick classes, and the Helper they read and write their fields' Bundle entries with.
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    /** Reads and writes one class's fields, each under the class's base key plus the field name. */
    public static class Helper {
        private final String baseKey;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
            this.bundlers = bundlers;
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(baseKey + key, value);
        }
    }

    /**
     * The injector of one class: the generated subclass saves and restores its class's fields and
     * calls super for the fields of the classes above it. This base has none.
     */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }
}
