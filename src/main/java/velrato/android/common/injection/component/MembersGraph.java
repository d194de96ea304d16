/*
 * Resolves objects by reflection for one parent component and a list of module objects. The
 * constructor indexes, once, the modules' instance Provides methods by return type and qualifier,
 * and the parent's no-argument get, create and provide methods by return type alone. get and
 * injectMembers both go through resolve, which falls back step by step to construct; construct and
 * arguments call resolve again for each parameter, so a whole dependency tree is built
 * recursively. The underConstruction stack is shared state across that recursion and catches
 * cycles among classes being constructed.
 */
package velrato.android.common.injection.component;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Qualifier;

import dagger.Lazy;
import dagger.Provides;

/**
 * The object graph behind the activity, fragment and view components. A requested type is
 * served, in this order, by a {@link Provides} method of one of the component's modules, by a
 * no-argument getter or create method of the parent component, or by the class itself through
 * its {@link Inject} constructor (else its no-argument constructor). Members marked
 * {@link Inject} are filled the same way, superclass members first. Like the application
 * component, every request builds new objects; only the modules keep theirs.
 */
public final class MembersGraph {

  /**
   * Never null; its public getters are looked up by name and invoked on demand.
   */
  private final Object parent;

  /**
   * Filled only in the constructor; each key keeps the first method found for it.
   */
  private final Map<Key, Binding> moduleBindings = new HashMap<>();

  /**
   * Serves only unqualified requests, since every key here has a null qualifier.
   */
  private final Map<Key, Method> parentBindings = new HashMap<>();

  /**
   * Classes whose constructor arguments are being resolved right now, innermost at the head.
   */
  private final Deque<Class<?>> underConstruction = new ArrayDeque<>();

  public MembersGraph(Object parent, Object... modules) {
    this.parent = Objects.requireNonNull(parent, "parent component");
    for (Object module : modules) {
      if (module == null) {
        continue;
      }
      // Sorting by name fixes the winner when one module has two methods for the same key:
      // provideA beats provideB, whatever order reflection lists them in.
      for (Method method : sorted(module.getClass().getMethods())) {
        // Static Provides methods are skipped and so never bind.
        if (method.isAnnotationPresent(Provides.class) && !Modifier.isStatic(method.getModifiers())) {
          // The raw return type is the key, so providers of List of String and List of Integer
          // would fall under one key.
          Key key = new Key(method.getReturnType(), qualifierOf(method.getAnnotations()));
          // The first module given wins, so the component lists the most specific module first.
          if (!moduleBindings.containsKey(key)) {
            moduleBindings.put(key, new Binding(module, method));
          }
        }
      }
    }
    for (Method method : sorted(parent.getClass().getMethods())) {
      String name = method.getName();
      // The Object check keeps getClass, a no-argument getter declared by Object, out of the
      // bindings; primitives and void are excluded too.
      if (method.getParameterTypes().length == 0
          && method.getReturnType() != void.class
          && !method.getReturnType().isPrimitive()
          && method.getDeclaringClass() != Object.class
          && !Modifier.isStatic(method.getModifiers())
          && (name.startsWith("get") || name.startsWith("create") || name.startsWith("provide"))) {
        Key key = new Key(method.getReturnType(), null);
        Method known = parentBindings.get(key);
        // A getter of the parent's interface beats a create method building the same type.
        if (known == null || (!known.getName().startsWith("get") && name.startsWith("get"))) {
          parentBindings.put(key, method);
        }
      }
    }
  }

  /** Returns a new instance of the type, built with everything it needs. */
  public <T> T get(Class<T> type) {
    // Passing Provider.class or Lazy.class here fails, because a bare class carries no type
    // argument for typeArgument to read.
    return type.cast(resolve(type, type, null));
  }

  /** Fills every member of the instance marked {@link Inject}. */
  public <T> T injectMembers(T instance) {
    // Inserting at the front orders the chain from the topmost superclass down, so inherited
    // members are filled before the subclass's own.
    List<Class<?>> hierarchy = new ArrayList<>();
    for (Class<?> c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      hierarchy.add(0, c);
    }
    for (Class<?> c : hierarchy) {
      for (Field field : c.getDeclaredFields()) {
        if (!field.isAnnotationPresent(Inject.class) || Modifier.isStatic(field.getModifiers())) {
          continue;
        }
        // The generic type is passed so a field typed Provider of Foo resolves Foo lazily.
        Object value = resolve(field.getType(), field.getGenericType(),
            qualifierOf(field.getAnnotations()));
        try {
          field.setAccessible(true);
          field.set(instance, value);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException("Cannot inject " + c.getName() + "." + field.getName(), e);
        }
      }
      // A class's Inject methods run after that class's fields, so they can use them, but before
      // any subclass field is set.
      for (Method method : c.getDeclaredMethods()) {
        if (method.isAnnotationPresent(Inject.class) && !Modifier.isStatic(method.getModifiers())) {
          invoke(instance, method, arguments(method.getParameterTypes(),
              method.getGenericParameterTypes(), method.getParameterAnnotations()));
        }
      }
    }
    return instance;
  }

  private Object resolve(Class<?> raw, Type generic, Annotation qualifier) {
    if (raw == Provider.class || raw == Lazy.class) {
      final Class<?> target = typeArgument(generic);
      final Annotation q = qualifier;
      if (raw == Provider.class) {
        // Each get resolves again, so every call can yield a new object.
        return (Provider<Object>) () -> resolve(target, target, q);
      }
      // The first non-null result is kept; synchronized get makes concurrent first calls share one
      // resolution.
      return (Lazy<Object>) new Lazy<Object>() {
        private Object value;

        @Override
        public synchronized Object get() {
          // If resolve yields null, for instance from a module method returning null, the next get
          // resolves again.
          if (value == null) {
            value = resolve(target, target, q);
          }
          return value;
        }
      };
    }
    Key key = new Key(raw, qualifier);
    // A module binding is tried before the parent, so a module can override what the parent would
    // supply.
    Binding binding = moduleBindings.get(key);
    if (binding != null) {
      Method method = binding.method;
      return invoke(binding.module, method, arguments(method.getParameterTypes(),
          method.getGenericParameterTypes(), method.getParameterAnnotations()));
    }
    // Qualified requests never reach the parent getters indexed by type alone.
    Method getter = qualifier == null ? parentBindings.get(key) : null;
    if (getter != null) {
      return Objects.requireNonNull(invoke(parent, getter),
          "Cannot return null from a non-@Nullable component method");
    }
    if (qualifier != null) {
      // Without a module, the parent's application-wide getter serves an @Application request
      // (getAppContext for the application's Context).
      String name = qualifier.annotationType().getSimpleName();
      for (String candidate : new String[] {"get" + name + raw.getSimpleName(),
          "getApp" + raw.getSimpleName()}) {
        try {
          // getMethod finds public methods, inherited ones included; isAssignableFrom also accepts
          // a getter returning a subclass of the requested type.
          Method method = parent.getClass().getMethod(candidate);
          if (raw.isAssignableFrom(method.getReturnType())) {
            return Objects.requireNonNull(invoke(parent, method),
                "Cannot return null from a non-@Nullable component method");
          }
        } catch (NoSuchMethodException ignored) {
          // try the next name
        }
      }
      // A qualified request never falls through to construction.
      throw new IllegalStateException("No binding for @" + name + " " + raw.getName());
    }
    return construct(raw);
  }

  private Object construct(Class<?> raw) {
    // Checked before the constructor rules, so an object declaration with a private constructor
    // still returns its single instance.
    Object singleton = kotlinObject(raw);
    if (singleton != null) {
      return singleton;
    }
    // Example: if Foo's constructor needs an interface Bar with no binding, the message reads No
    // binding for Bar, needed by Foo.
    if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) || raw.isPrimitive()) {
      throw new IllegalStateException("No binding for " + raw.getName()
          + (underConstruction.isEmpty() ? "" : ", needed by " + underConstruction.peek().getName()));
    }
    // Example: A needs B and B needs A; the second attempt to construct A finds it still on the
    // stack.
    if (underConstruction.contains(raw)) {
      throw new IllegalStateException("Dependency cycle through " + raw.getName());
    }
    // Chosen before the push, so a failure here leaves the stack untouched.
    Constructor<?> constructor = injectableConstructor(raw);
    underConstruction.push(raw);
    try {
      Object[] args = arguments(constructor.getParameterTypes(),
          constructor.getGenericParameterTypes(), constructor.getParameterAnnotations());
      constructor.setAccessible(true);
      Object instance;
      try {
        instance = constructor.newInstance(args);
      } catch (InvocationTargetException e) {
        throw rethrow(e.getCause());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + raw.getName(), e);
      }
      // Member injection runs while raw is still on the stack, so a field needing raw itself is
      // also reported as a cycle.
      return injectMembers(instance);
    } finally {
      // Popping in finally keeps the stack balanced even when construction throws partway down the
      // tree.
      underConstruction.pop();
    }
  }

  private static Constructor<?> injectableConstructor(Class<?> raw) {
    Constructor<?> noArgs = null;
    for (Constructor<?> constructor : raw.getDeclaredConstructors()) {
      if (constructor.isAnnotationPresent(Inject.class)) {
        // With several Inject constructors, whichever reflection lists first is used.
        return constructor;
      }
      if (constructor.getParameterTypes().length == 0) {
        noArgs = constructor;
      }
    }
    if (noArgs != null) {
      return noArgs;
    }
    // A class written without @Inject but with a single constructor is built through that one.
    Constructor<?>[] constructors = raw.getConstructors();
    // getConstructors lists only public constructors, so one public constructor qualifies even
    // beside private ones.
    if (constructors.length == 1) {
      return constructors[0];
    }
    throw new IllegalStateException(raw.getName() + " has no @Inject or no-argument constructor");
  }

  /** A Kotlin object is its own single instance. */
  private static Object kotlinObject(Class<?> raw) {
    try {
      Field field = raw.getDeclaredField("INSTANCE");
      // A Java class with a static INSTANCE field of its own type is treated the same way; an
      // inaccessible field is ignored and the class is constructed instead.
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == raw) {
        return field.get(null);
      }
    } catch (NoSuchFieldException | IllegalAccessException ignored) {
      // not an object declaration
    }
    return null;
  }

  private Object[] arguments(Class<?>[] types, Type[] generics, Annotation[][] annotations) {
    Object[] args = new Object[types.length];
    // Kotlin inner-class and synthetic parameters can make the generic list shorter.
    int offset = types.length - generics.length;
    for (int i = 0; i < types.length; i++) {
      Type generic = i >= offset ? generics[i - offset] : types[i];
      // A parameter beyond the annotation array is resolved without a qualifier.
      Annotation[] own = i < annotations.length ? annotations[i] : new Annotation[0];
      args[i] = resolve(types[i], generic, qualifierOf(own));
    }
    return args;
  }

  private static Object invoke(Object target, Method method, Object... args) {
    try {
      method.setAccessible(true);
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw rethrow(e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("Cannot call " + method, e);
    }
  }

  /**
   * RuntimeExceptions come back unchanged for the caller to throw, Errors are thrown here, and
   * checked exceptions are wrapped in IllegalStateException; the return type lets callers write
   * throw rethrow(...).
   */
  private static RuntimeException rethrow(Throwable cause) {
    if (cause instanceof RuntimeException) {
      return (RuntimeException) cause;
    }
    if (cause instanceof Error) {
      throw (Error) cause;
    }
    return new IllegalStateException(cause);
  }

  /**
   * Only the first qualifier counts; annotations such as Inject are passed over.
   */
  private static Annotation qualifierOf(Annotation[] annotations) {
    for (Annotation annotation : annotations) {
      if (annotation.annotationType().isAnnotationPresent(Qualifier.class)) {
        return annotation;
      }
    }
    return null;
  }

  /**
   * Example: Provider of ? extends Foo gives Foo, Lazy of List of String gives List, and a raw
   * Provider or a type variable throws.
   */
  private static Class<?> typeArgument(Type generic) {
    if (generic instanceof ParameterizedType) {
      Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
      if (argument instanceof WildcardType) {
        argument = ((WildcardType) argument).getUpperBounds()[0];
      }
      if (argument instanceof ParameterizedType) {
        argument = ((ParameterizedType) argument).getRawType();
      }
      if (argument instanceof Class) {
        return (Class<?>) argument;
      }
    }
    throw new IllegalStateException("Provider without a type: " + generic);
  }

  private static Method[] sorted(Method[] methods) {
    // Sorting a copy leaves the array returned by reflection unchanged.
    Method[] copy = Arrays.copyOf(methods, methods.length);
    Arrays.sort(copy, Comparator.comparing(Method::getName));
    return copy;
  }

  private static final class Binding {
    final Object module;
    final Method method;

    Binding(Object module, Method method) {
      this.module = module;
      this.method = method;
    }
  }

  /**
   * Annotation equality compares member values, so Named a and Named b are distinct keys while two
   * Named a instances match.
   */
  private static final class Key {
    final Class<?> type;
    final Annotation qualifier;

    Key(Class<?> type, Annotation qualifier) {
      this.type = type;
      this.qualifier = qualifier;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof Key)) {
        return false;
      }
      Key other = (Key) o;
      return type == other.type && Objects.equals(qualifier, other.qualifier);
    }

    @Override
    public int hashCode() {
      // Uses the same two parts as equals, keeping hash lookups consistent with it.
      return type.hashCode() * 31 + Objects.hashCode(qualifier);
    }
  }
}
