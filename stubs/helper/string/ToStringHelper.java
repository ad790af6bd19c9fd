package helper.string;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for ToStringHelper (helper.string), a library no registry serves: writes an object as
 * "ClassName{field=value, ...}" from its own and inherited instance fields.
 */
public final class ToStringHelper {

    private ToStringHelper() {
    }

    public static String toString(Object object) {
        if (object == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    text.append(first ? "" : ", ").append(field.getName()).append('=').append(field.get(object));
                    first = false;
                } catch (Exception ignored) {
                    // A field that can't be read is left out.
                }
            }
        }
        return text.append('}').toString();
    }
}
