package unnamed;

import com.cyvaza.wawaji.common.utils.reflect.ReflectException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Wraps an object and reflects operations against it.
 * All methods may throw {@link ReflectException} if the underlying reflection throws.
 *
 */
public class Reflector {

    private final Object target;
    private final boolean isClass;

    private Reflector(Object target) {
        this.target = target;
        this.isClass = false;
    }

    /**
     * Wraps {@code target} so that methods can be invoked on it reflectively.
     *
     * @param target the object to start with.
     */
    public static Reflector wrap(Object target) {
        return new Reflector(target);
    }

    /**
     * Invokes {@code method} on {@code target} with {@code parameters} and wraps the result.
     */
    private static Reflector invoke(Method method, Object target, Object... parameters) {
        try {
            makeAccessible(method);
            if (method.getReturnType() == void.class) {
                method.invoke(target, parameters);
                return wrap(target);
            } else {
                Object result = method.invoke(target, parameters);
                return wrap(result);
            }
        } catch (Exception e) {
            // Every reflective failure, including an exception thrown by the invoked method
            // itself, surfaces as ReflectException.
            throw new ReflectException(e);
        }
    }

    /**
     * Marker type standing in for the type of a {@code null} argument.
     */
    static class NullPlaceholder {
        private NullPlaceholder() {
        }

    }

    /**
     * Maps primitives to their wrapper classes so a primitive parameter can be compared with the
     * runtime class of a boxed argument. Non-primitive classes are returned as they are, and null
     * gives null.
     */
    public static Class<?> toBoxedClass(Class<?> primitive) {
        if (primitive == null) {
            return null;
        }
        Class<?> result = null;
        if (primitive.isPrimitive()) {
            if (boolean.class == primitive) {
                result = Boolean.class;
            } else if (int.class == primitive) {
                result = Integer.class;
            } else if (long.class == primitive) {
                result = Long.class;
            } else if (short.class == primitive) {
                result = Short.class;
            } else if (byte.class == primitive) {
                result = Byte.class;
            } else if (double.class == primitive) {
                result = Double.class;
            } else if (float.class == primitive) {
                result = Float.class;
            } else if (char.class == primitive) {
                result = Character.class;
            } else if (void.class == primitive) {
                result = Void.class;
            }
        } else {
            result = primitive;
        }

        return result;
    }

    /**
     * Public members of public classes are left as they are. Anything else is switched to
     * accessible so private and protected members can be invoked.
     */
    public static <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) {
            return null;
        }
        if (accessible instanceof Member) {
            Member member = (Member) accessible;
            if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessible;
            }
        }
        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }

        return accessible;
    }

    /**
     * Exact parameter types only. Public methods, including inherited ones, are tried first, then
     * the declared methods of each superclass, so non-public methods are found too. A null
     * argument or an int passed as Integer never matches here.
     */
    private Method findMethod(String name, Class<?>[] parameters) throws NoSuchMethodException {
        Class<?> currentClass = this.type();

        try {
            return currentClass.getMethod(name, parameters);
        } catch (NoSuchMethodException e) {
            do {
                try {
                    return currentClass.getDeclaredMethod(name, parameters);
                } catch (NoSuchMethodException ignored) {
                }

                currentClass = currentClass.getSuperclass();
            } while (currentClass != null);

            // No message, because call() catches this and falls back to findSimilarMethod.
            throw new NoSuchMethodException();
        }
    }

    private boolean matchesMethod(Method method, String name, Class<?>[] parameters) {
        return method.getName().equals(name) && paramsAssignable(method.getParameterTypes(), parameters);
    }

    private boolean paramsAssignable(Class<?>[] parameters, Class<?>[] types) {
        if (parameters.length != types.length) {
            return false;
        } else {
            for (int i = 0; i < types.length; ++i) {
                Class<?> parameter = parameters[i];
                // A null argument is accepted for any parameter type. Boxing both sides lets an
                // Integer argument match an int parameter.
                if (types[i] != NullPlaceholder.class && !toBoxedClass(parameter).isAssignableFrom(toBoxedClass(types[i]))) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * A null varargs array counts as no arguments. A null element is typed as NullPlaceholder so
     * it can match any parameter.
     */
    private static Class<?>[] typesOf(Object... args) {
        if (args == null) {
            return new Class[0];
        } else {
            Class<?>[] result = new Class[args.length];

            for (int i = 0; i < args.length; ++i) {
                Object arg = args[i];
                result[i] = arg == null ? NullPlaceholder.class : arg.getClass();
            }

            return result;
        }
    }

    /**
     * The first compatible method wins. getMethods() has no guaranteed order, so two overloads
     * that both accept the arguments may resolve to either one.
     */
    private Method findSimilarMethod(String name, Class<?>[] types) throws NoSuchMethodException {
        Class<?> currentClass = this.type();

        Method[] methods;
        int count;
        int index;
        Method method;
        for (methods = currentClass.getMethods(), count = methods.length, index = 0; index < count; ++index) {
            method = methods[index];
            if (this.matchesMethod(method, name, types)) {
                return method;
            }
        }

        do {
            for (methods = currentClass.getDeclaredMethods(), count = methods.length, index = 0; index < count; ++index) {
                method = methods[index];
                if (this.matchesMethod(method, name, types)) {
                    return method;
                }
            }

            currentClass = currentClass.getSuperclass();
        } while (currentClass != null);

        throw new NoSuchMethodException("No similar method " + name + " with params " + Arrays.toString(types) + " could be found on type " + this.type() + ".");
    }

    /**
     * Invokes a method on the object as per {@link #call(String, Object...)} with no
     * parameters.
     */
    public Reflector call(String name) {
        return call(name, new Object[0]);
    }

    /**
     * Invokes a method on the wrapped object reflectively.
     * <p>
     * This method first looks for a method with the exact parameter types, then for methods
     * with the same number of parameters and compatible types from the wrapped object
     * {@link Class} and all superclasses.
     * <p>
     * If a method is found, it is set to accessible and invoked. The result is returned, wrapped
     * if necessary and possible.
     */
    public Reflector call(String name, Object... args) {
        // Exact lookup first, then compatible lookup. Only when both fail is the error reported,
        // as ReflectException.
        Class<?>[] types = typesOf(args);

        try {
            Method method = this.findMethod(name, types);
            return invoke(method, this.target, args);
        } catch (NoSuchMethodException e) {
            try {
                Method m = this.findSimilarMethod(name, types);
                return invoke(m, this.target, args);
            } catch (NoSuchMethodException ex) {
                throw new ReflectException(ex);
            }
        }
    }

    /**
     * Unwraps the object to the final value.
     * <p>
     * The unwrapped object is expected to be of the given type.
     *
     * @see #wrap(Object)
     */
    public <T> T get() {
        // Unchecked cast: a wrong T only fails with ClassCastException where the caller assigns
        // the result.
        return (T) target;
    }

    /**
     * The type of the wrapped object.
     *
     * @see #wrap(Object)
     */
    public Class<?> type() {
        // Throws NullPointerException when the wrapped target is null, for example after wrapping
        // a null return value.
        return isClass ? (Class<?>)target : target.getClass();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing delegate to the wrapped target, so two wrappers of equal objects
        // are equal.
        return obj instanceof Reflector && target.equals(((Reflector) obj).get());
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public String toString() {
        return target.toString();
    }
}
