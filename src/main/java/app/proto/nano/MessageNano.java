/*
 * Base for parsed protocol buffer messages. Subclasses fill themselves from a CodedReader through
 * mergeFrom, and toString prints the fields with MessageNanoPrinter, returning an error line
 * instead when reflection fails.
 */
package app.proto.nano;

import app.proto.util.MessageNanoPrinter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class MessageNano {

    public abstract MessageNano mergeFrom(CodedReader input) throws IOException;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        try {
            MessageNanoPrinter.print(null, this, new StringBuffer(), buffer);
        } catch (IllegalAccessException e) {
            String valueOf = String.valueOf(e.getMessage());

            // Reflection failures become a returned message, so toString doesn't throw them; an
            // empty message leaves just the prefix.
            return valueOf.length() != 0 ? "Error printing proto: ".concat(valueOf) : new String("Error printing proto: ");

        }
        catch(InvocationTargetException e2) {
            String valueOf = String.valueOf(e2.getMessage());

            return valueOf.length() != 0 ? "Error printing proto: ".concat(valueOf) : new String("Error printing proto: ");

        }

        return buffer.toString();

    }
}
