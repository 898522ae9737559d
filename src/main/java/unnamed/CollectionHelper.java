/*
 * Null-safe collection checks: a null collection counts as empty and has size 0.
 */
package unnamed;

import java.util.Collection;

public class CollectionHelper {
    public static boolean isEmpty(Collection<?> collection){
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection){
        return isEmpty(collection)?0:collection.size();
    }
}
