package com.dorvolin.live.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源查找
 *
 */
public class ResourceUtil2 {

    /**
     * 根据name查找layout资源，并返回id,没找到返回0
     *
     * @param context 查找layout所在的上下文
     * @param name layout名字
     * @return int
     */
    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    /**
     * 根据name查找id资源，并返回id,没找到返回0
     *
     * @param context 查找id所在的上下文
     * @param name id名字
     * @return int
     */
    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * 根据name查找Drawable资源，并返回id,没找到返回0
     *
     * @param context 查找Drawable所在的上下文
     * @param name Drawable名字
     * @return int
     */
    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    /**
     * 根据name查找raw资源，并返回id,没找到返回0
     *
     * @param context 查找raw所在的上下文
     * @param name raw名字
     * @return int
     */
    public static int getRawId(Context context, String name) {
        return getResourceId(context, name, "raw");
    }

    /**
     * 根据name查找style资源，并返回id,没找到返回0
     *
     * @param context 查找style所在的上下文
     * @param name style名字
     * @return int
     */
    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    /**
     * 根据name查找string资源，并返回id,没找到返回0
     *
     * @param context 查找string所在的上下文
     * @param name string名字
     * @return int
     */
    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    /**
     * 根据name查找string资源，并返回string的值
     *
     * @param context 查找string所在的上下文
     * @param name string名字
     * @return String
     */
    public static String getString(Context context, String name) {
        // An unknown name passes id 0 to Resources.getString, which throws
        // Resources.NotFoundException.
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    /**
     * 根据name查找attr资源，并返回id,没找到返回0
     *
     * @param context 查找attr所在的上下文
     * @param name attr名字
     * @return int
     */
    public static int getAttrId(Context context, String name) {
        return getResourceId(context, name, "attr");
    }

    /**
     * 根据name查找anim资源，并返回id,没找到返回0
     *
     * @param context 查找anim所在的上下文
     * @param name anim名字
     * @return int
     */
    public static int getAnimId(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    /**
     * 根据name查找color资源，并返回id,没找到返回0
     *
     * @param context 查找color所在的上下文
     * @param name color名字
     * @return int
     */
    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    /**
     * Reads the int[] R.styleable.MIN77 of the app package; null if it is missing.
     */
    public static int[] getCustomEditStyleableIdentifers(Context context) {
        return getStyleableIntArray(context, "MIN77");
    }

    /**
     * Index of MIN77_<fieldName> inside that array. A missing entry also gives 0, which is a valid
     * index.
     */
    public static int getCustomStyleablesId(Context context, String fieldName) {
        return getStyleableFieldId(context, "MIN77", fieldName);
    }

    /**
     * The order of this array must match the positions in MIN77CUSTOMATTRS (icon 0 … tv_hint_end
     * 6); change both together.
     */
    public static int[] getCustomEditAttrIdentifers(Context context) {

        String packageName = context.getPackageName();
        return new int[]{
                getAttrId(context, packageName + ":icon"),
                getAttrId(context, packageName + ":hint"),
                getAttrId(context, packageName + ":operation"),
                getAttrId(context, packageName + ":inputType"),
                getAttrId(context, packageName + ":tv_hint_begin"),
                getAttrId(context, packageName + ":tv_click"),
                getAttrId(context, packageName + ":tv_hint_end")
        };
    }

    /**
     * Maps an attribute name to its position in getCustomEditAttrIdentifers.
     */
    private static Map<String, Integer> MIN77CUSTOMATTRS = new HashMap<String, Integer>();

    static {
        MIN77CUSTOMATTRS.put("icon", 0);
        MIN77CUSTOMATTRS.put("hint", 1);
        MIN77CUSTOMATTRS.put("operation", 2);
        MIN77CUSTOMATTRS.put("inputType", 3);
        MIN77CUSTOMATTRS.put("tv_hint_begin", 4);
        MIN77CUSTOMATTRS.put("tv_click", 5);
        MIN77CUSTOMATTRS.put("tv_hint_end", 6);
    }

    public static int getCustomAttrsId(String name) {

        // Unknown names give -1.
        return MIN77CUSTOMATTRS.containsKey(name) ? MIN77CUSTOMATTRS.get(name) : -1;
    }

    /**
     * 返回资源ID
     *
     * @param context 上文下文
     * @param name 查找的名字
     * @param defType 资源类型
     * @return int 资源id
     */
    private static int getResourceId(Context context, String name, String defType) {
        // getIdentifier returns 0 when nothing matches. Names are resolved in the context's own
        // package.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * 获取 styleable 对象
     *
     * @param context 上文下文
     * @param groupName 属性键
     * @return int[] 属性值
     */
    public static int[] getStyleableIntArray(Context context, String groupName) {

        try {
            Field fieldR = null;
            // The context package name must be the package of the generated R class, otherwise the
            // lookup fails and null is returned. getFields lists only public fields.
            Field[] declaredFields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field field : declaredFields) {
                if (field.getName().equals(groupName)) {
                    fieldR = field;
                    break;
                }
            }
            if (fieldR != null) {
                // R fields are static, so no instance is needed. A field that is not an int[]
                // throws, is caught, and gives null.
                return (int[]) fieldR.get(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 styleable 对象
     *
     * @param packageName 资源所在包名
     * @param groupName 属性键
     * @return int[] 属性值
     */
    public static int[] getStyleableIntArray(String packageName, String groupName) {

        try {
            Field fieldR = null;
            Field[] declaredFields = Class.forName(packageName + ".R$styleable").getFields();
            for (Field field : declaredFields) {
                if (field.getName().equals(groupName)) {
                    fieldR = field;
                    break;
                }
            }
            if (fieldR != null) {
                return (int[]) fieldR.get(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 styleable 属性的索引
     *
     * @param context 上文下文
     * @param groupName 属性键
     * @param fieldName 属性名
     * @return int 属性值
     */
    public static int getStyleableFieldId(Context context, String groupName, String fieldName) {

        String rClassName = context.getPackageName() + ".R";
        String targetRName = groupName + "_" + fieldName;
        try {
            Field field = null;
            // The nested class is found by simple name. The search stops at the first "styleable"
            // class whether or not the field was found in it.
            for (Class c : Class.forName(rClassName).getClasses()) {
                if ("styleable".equals(c.getSimpleName())) {
                    for (Field f : c.getFields()) {
                        if (f.getName().equals(targetRName)) {
                            field = f;
                            break;
                        }
                    }
                    break;
                }
            }
            if (field != null) {
                // A field that is not an int throws ClassCastException, which is caught and
                // returns 0.
                return (Integer) field.get(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取 styleable 属性的索引
     *
     * @param packageName 资源所在包名
     * @param groupName 属性键
     * @param fieldName 属性名
     * @return int 属性值
     */
    public static int getStyleableFieldId(String packageName, String groupName, String fieldName) {

        String rClassName = packageName + ".R";
        String targetRName = groupName + "_" + fieldName;
        try {
            Field field = null;
            for (Class c : Class.forName(rClassName).getClasses()) {
                if ("styleable".equals(c.getSimpleName())) {
                    for (Field f : c.getFields()) {
                        if (f.getName().equals(targetRName)) {
                            field = f;
                            break;
                        }
                    }
                    break;
                }
            }
            if (field != null) {
                return (Integer) field.get(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }
}
