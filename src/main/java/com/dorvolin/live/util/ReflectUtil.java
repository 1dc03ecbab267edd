/*
 * Looks up constructors, fields and methods by reflection, makes them accessible and returns them;
 * also copies field values from one object to another. Most lookups first try the direct Class
 * call and, if it throws, repeat it by invoking the matching Class method reflectively. Any
 * Throwable is printed and turned into a null result. Fields from getField and getFields also pass
 * through removeFinalModifier, which clears the FINAL bit. copyFields combines getFields and
 * removeFinalModifier to copy declared fields up the class chain.
 */
package com.dorvolin.live.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射的方法，反射获取类的方法,属性,构造函数，来实现功能调用
 *
 */
public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    /**
     * 调用指定类的静态方法
     *
     * @param className，类名
     * @param methodName，方法名
     * @param parameterTypes，参数类型的数组
     * @param parms，方法的参数
     * @return Object 方法结果
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... parms) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            if (clazz != null) {
                // getDeclaredMethod finds only methods declared on that class, not inherited ones,
                // and parameter types must match exactly.
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                    // The receiver is null because the method is static. An exception from the
                    // method itself is also printed and gives null, so a null result cannot be
                    // told apart from a method that returns null.
                    result = method.invoke(null, parms);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取指定类的构造函数
     *
     * @param clazz 要获取构造函数的类
     * @param parameterTypes 参数类型的数组
     * @return Constructor 构造器
     */
    @SafeVarargs
    public static Constructor getConstructor(Class clazz, Class<?>... parameterTypes) {

        Constructor constructor = null;

        if (clazz == null) {
            return null;
        }

        try {

            try {

                // getDeclaredConstructor also finds non-public constructors, but the parameter
                // types must match exactly; primitives are not matched by their boxed types.
                constructor = clazz.getDeclaredConstructor(parameterTypes);
                if (!constructor.isAccessible())
                    constructor.setAccessible(true);

            } catch (Exception ex) {

                // If the direct lookup throws, the same lookup is retried by invoking
                // Class.getDeclaredConstructor reflectively, the types passed as its one array
                // argument. A failure there is caught below and yields null.
                Method declaredConstructors = Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class);
                constructor = (Constructor) declaredConstructors.invoke(clazz, (Object) parameterTypes);
                constructor.setAccessible(true);

            }
        } catch (Throwable e) {

            e.printStackTrace();
            constructor = null;
        }

        return constructor;
    }

    /**
     * 获取指定类的所有构造函数
     *
     * @param clazz 要获取构造函数的类
     * @return Constructor[] 构造器
     */
    public static Constructor[] getConstructors(Class clazz) {

        Constructor[] constructors = null;

        if (clazz == null) {
            return null;
        }

        try {

            try {

                constructors = clazz.getDeclaredConstructors();

                // An empty array is turned into an exception so the reflective retry runs. If the
                // retry also finds none, its empty array is returned.
                if (constructors == null || constructors.length <= 0)
                    throw new Exception("没找到构造函数");

            } catch (Exception ex) {

                Method declaredConstructors = Class.class.getDeclaredMethod("getDeclaredConstructors");
                // This is a no-argument method, so invoke takes only the receiver.
                constructors = (Constructor[]) declaredConstructors.invoke(clazz);
            }
        } catch (Throwable e) {

            e.printStackTrace();
            constructors = null;
        }

        return constructors;
    }

    /**
     * 获取指定属性
     *
     * @param clazz 要获取属性的类
     * @param fieldName 要获取属性的名字
     * @return Field
     */
    public static Field getField(Class clazz, String fieldName) {

        Field field = null;

        if (clazz == null) {
            return null;
        }

        try {

            try {

                // Only fields declared on this class are found; a field inherited from a
                // superclass needs that superclass passed in.
                field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible())
                    field.setAccessible(true);
                removeFinalModifier(field);

            } catch (Exception ex) {

                // This path makes no setAccessible call of its own; removeFinalModifier below
                // makes the field accessible.
                Method declaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
                field = (Field) declaredField.invoke(clazz, fieldName);
                removeFinalModifier(field);
            }
        } catch (Throwable e) {

            e.printStackTrace();
            field = null;
        }

        return field;
    }

    /**
     * 获取指定类的变量属性数组
     *
     * @param clazz 要获取属性的类
     * @return Field[]
     */
    public static Field[] getFields(Class clazz) {

        Field[] fields = null;

        if (clazz == null) {
            return null;
        }

        try {

            // Unlike the other lookups, this one goes straight to the reflective call with no
            // direct attempt first.
            Method declaredFields = Class.class.getDeclaredMethod("getDeclaredFields");
            fields = (Field[]) declaredFields.invoke(clazz);

            if (fields != null && fields.length > 0) {

                // Every declared field, static ones included, is made accessible and has its FINAL
                // bit cleared.
                for (Field field : fields) {

                    if (!field.isAccessible())
                        field.setAccessible(true);

                    removeFinalModifier(field);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            fields = null;
        }

        return fields;
    }

    /**
     * 获取指定类的指定函数
     *
     * @param clazz 要获取函数的类
     * @param methodName 要获取函数的名字
     * @param parameterTypes 函数参数的类型数组
     * @return Method
     */
    public static Method getMethod(Class clazz, String methodName, Class<?>... parameterTypes) {

        Method method = null;

        if (clazz == null) {
            return null;
        }

        try {

            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (!method.isAccessible())
                    method.setAccessible(true);

            } catch (Exception ex) {

                Method declaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                // The name and the type array are passed as the two arguments of
                // getDeclaredMethod(String, Class[]).
                method = (Method) declaredMethodMethod.invoke(clazz, methodName, parameterTypes);
                method.setAccessible(true);

            }
        } catch (Throwable e) {

            e.printStackTrace();
            method = null;
        }

        return method;
    }

    /**
     * 获取指定类的所有函数数组
     *
     * @param clazz 要获取函数的类
     * @return Method[] 返回所有的系统函数
     */
    public static Method[] getMethods(Class clazz) {

        Method[] methods = null;

        try {

            try {

                // This null check is inside the try, but its result matches the other lookups: a
                // null class gives null.
                if (clazz == null) {
                    return null;
                }

                methods = clazz.getDeclaredMethods();

            } catch (Exception ex) {

                Method declaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethods");
                methods = (Method[]) declaredMethodMethod.invoke(clazz);
            }
        } catch (Throwable e) {

            e.printStackTrace();
            methods = null;
        }

        return methods;
    }

    /**
     * 删除成员的 final 变量修饰
     *
     * @param field 允许在运行时修改的对象属性
     */
    public static void removeFinalModifier(Field field) {

        // Access is granted even when the field is not final, so callers get an accessible field
        // either way.
        field.setAccessible(true);
        try {
            // Only final fields are touched: the FINAL bit is cleared in Field's private
            // "modifiers" (or ART's "accessFlags") int. If neither can be found or written, the
            // failure is swallowed and the field stays final.
            if (Modifier.isFinal(field.getModifiers())) {
                Field modifiersField;
                try {
                    modifiersField = Field.class.getDeclaredField("modifiers");
                } catch (NoSuchFieldException ex) {
                    // ART names the field accessFlags.
                    modifiersField = Field.class.getDeclaredField("accessFlags");
                }
                boolean accessible = modifiersField.isAccessible();
                if (!accessible) {
                    modifiersField.setAccessible(true);
                }
                try {
                    // For example, a private final field has modifiers 0x12 (PRIVATE 0x2 | FINAL
                    // 0x10); masking with ~FINAL leaves 0x02.
                    modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                } finally {
                    if (!accessible) {
                        // The original accessibility of modifiersField is restored in finally,
                        // even if the write throws.
                        modifiersField.setAccessible(false);
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
            // ignore
        }
    }

    /**
     * 拷贝 source 中的对象值到 target 中
     *
     * @param source 要被拷贝的对象值
     * @param target 要拷贝的对象值
     * @throws IllegalAccessException
     */
    public static void copyFields(Object source, Object target) throws IllegalAccessException {

        Class<?> clazz = source.getClass();

        // With a null target, matching is done against the source's own class.
        Class<?> targetClazz = target == null ? clazz : target.getClass();

        if (!clazz.getName().equalsIgnoreCase(targetClazz.getName())
                && !clazz.getName().equalsIgnoreCase(targetClazz.getSuperclass().getName())) {

            // Walks up from the source's class until it reaches one whose name equals the target's
            // class or the target's superclass, ignoring case, or until it reaches Object. For
            // example, for source class C extends B and target class B, the walk stops at B.
            while ((clazz = clazz.getSuperclass()) != null) {

                if (clazz.getName().equalsIgnoreCase("java.lang.Object")
                        || clazz.getName().equalsIgnoreCase(targetClazz.getName())
                        || clazz.getName().equalsIgnoreCase(targetClazz.getSuperclass().getName()))
                    break;
            }
        }

        // If no matching class was found, nothing is copied.
        if (!clazz.getName().equalsIgnoreCase(targetClazz.getName())
                && !clazz.getName().equalsIgnoreCase(targetClazz.getSuperclass().getName()))
            return;

        Field[] fields = getFields(clazz);

        // Copies the matched class's own declared fields, static ones included, from source to
        // target.
        for (Field field : fields) {
            removeFinalModifier(field);
            field.set(target, field.get(source));
        }

        // Then copies each superclass's fields up to, but not including, Object. For example, from
        // B extends A, B's fields are copied, then A's.
        while ((clazz = clazz.getSuperclass()) != null) {

            if (clazz.getName().equalsIgnoreCase("java.lang.Object"))
                break;

            fields = getFields(clazz);

            for (Field field : fields) {
                removeFinalModifier(field);
                field.set(target, field.get(source));
            }
        }
    }
}
