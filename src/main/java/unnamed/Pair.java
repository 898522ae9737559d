/*
 * Immutable two-value holder, created through of, that compares and hashes by the values it holds.
 * Either value may be null.
 */
package unnamed;

/**
 * Pair
 */
final class Pair<A, B> {
    private final A first;
    private final B second;

    /**
     * The constructor is private, so instances come only from of.
     */
    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<A, B>(a, b);
    }

    public A getFirst() {
        return this.first;
    }

    @Override
    public boolean equals(Object obj) {
        // Starts as true, so two pairs whose values both match fall through every check and return
        // true.
        boolean result = true;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (this.getClass() != obj.getClass()) {
            result = false;
        } else {
            // The unchecked cast is harmless because the fields are only compared with equals.
            Pair<A, B> other = (Pair<A, B>) obj;
            if (this.first == null) {
                if (other.first != null) {
                    result = false;
                    return result;
                }
            } else if (!this.first.equals(other.first)) {
                result = false;
                return result;
            }

            if (this.second == null) {
                if (other.second != null) {
                    result = false;
                }
            } else if (!this.second.equals(other.second)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Null counts as hash 0. For example, first hash 3 and second null give 31·(31·1+3)+0 =
        // 1054.
        result = 31 * result + (this.first == null ? 0 : this.first.hashCode());
        result = 31 * result + (this.second == null ? 0 : this.second.hashCode());
        return result;
    }
}
