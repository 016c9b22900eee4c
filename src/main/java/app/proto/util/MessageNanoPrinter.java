/*
 * Renders a MessageNano and its nested messages as indented text, reading their public fields by
 * reflection. print recurses: a message with a name opens a "name <" block, prints each field in
 * turn and closes with ">", and any other value prints as one "name: value" line. The indent
 * buffer is shared by the whole recursion. It grows by two spaces for each named message and is
 * cut back to its saved length afterwards. Field names are written in snake case, and text values
 * are quoted and escaped.
 */
package app.proto.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import app.proto.nano.MessageNano;

/**
 * Prints a message and its nested messages as text, one field a line, from their public fields.
 */
public final class MessageNanoPrinter {
    private MessageNanoPrinter() {
    }

    /**
     * Appends to out the field name (when not null) and value of object: a message as "name <",
     * its fields one indent deeper, then ">"; an array as one line per element; null prints
     * nothing.
     */
    public static void print(String name, Object object, StringBuffer indent, StringBuffer out)
            throws IllegalAccessException, InvocationTargetException {
        if (object == null) {
            return;
        }
        if (object instanceof MessageNano) {
            // Saved so the indent returns to this level however much the nested fields appended.
            int indentLength = indent.length();
            if (name != null) {
                out.append(indent).append(toSnakeCase(name)).append(" <\n");
                indent.append("  ");
            }
            for (Field field : object.getClass().getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.getName().startsWith("_")) {
                    continue;
                }
                Object value = field.get(object);
                // A byte[] stays whole so it prints as one quoted string, while other arrays print
                // one line per element under the field's name; an int[] {1, 2} in field ids gives
                // "ids: 1" and "ids: 2".
                if (value != null && value.getClass().isArray() && value.getClass().getComponentType() != byte.class) {
                    int length = Array.getLength(value);
                    for (int i = 0; i < length; i++) {
                        print(field.getName(), Array.get(value, i), indent, out);
                    }
                } else {
                    print(field.getName(), value, indent, out);
                }
            }
            if (name != null) {
                indent.setLength(indentLength);
                out.append(indent).append(">\n");
            }
        } else {
            // With a null name toSnakeCase gives "", so the line starts with ": ".
            out.append(indent).append(toSnakeCase(name)).append(": ");
            if (object instanceof String) {
                out.append('"').append(escape((String) object)).append('"');
            } else if (object instanceof byte[]) {
                // ISO-8859-1 turns each byte into one char from 0 to 255, so escape can write any
                // byte as octal.
                out.append('"').append(escape(new String((byte[]) object, java.nio.charset.StandardCharsets.ISO_8859_1))).append('"');
            } else {
                out.append(object);
            }
            out.append('\n');
        }
    }

    private static String toSnakeCase(String name) {
        if (name == null) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Each capital becomes an underscore plus its lowercase letter, except at the start,
            // so "userId" gives "user_id" and "Id" gives "id".
            if (Character.isUpperCase(c)) {
                if (i > 0) result.append('_');
                result.append(Character.toLowerCase(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static String escape(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                result.append('\\').append(c);
            } else if (c == '\n') {
                result.append("\\n");
            } else if (c < 0x20 || c > 0x7e) {
                result.append(String.format("\\%03o", (int) c & 0xff));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
