/*
 * Reads protobuf wire format with CodedReader through two hand-written MessageNano classes. Each
 * mergeFrom loops on readTag and dispatches on the tag, which is the field number shifted left by
 * 3 plus the wire type. A tag of 0 marks the end of the input. An unknown tag is skipped, and the
 * read stops if skipField returns false. The bytes helper builds the input from byte values and
 * UTF-8 strings. The second test shows that a truncated field or a zero byte read as a tag throws.
 */
package app.proto.nano

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** A message read from its wire format, encoded here by hand, as nano's generated code reads it. */
class CodedReaderTest {
    class Driver : MessageNano() {
        @JvmField var name = ""

        override fun mergeFrom(input: CodedReader): MessageNano {
            while (true) {
                when (val tag = input.readTag()) {
                    0 -> return this
                    // Tag 10 is field 1 with wire type 2, a length-delimited string.
                    10 -> name = input.readString()
                    else -> if (!input.skipField(tag)) return this
                }
            }
        }
    }

    class Ride : MessageNano() {
        @JvmField var id = 0
        @JvmField var paid = false
        @JvmField var price = 0
        @JvmField var place = ""
        @JvmField var photo = ByteArray(0)
        @JvmField var stops = IntArray(0)
        @JvmField var driver: Driver? = null

        override fun mergeFrom(input: CodedReader): MessageNano {
            while (true) {
                when (val tag = input.readTag()) {
                    0 -> return this
                    // Tag 8 is field 1 as a varint. 0xAC 0x02 gives 0x2C + 2 × 128 = 44 + 256 =
                    // 300.
                    8 -> id = input.readRawVarint32()
                    16 -> paid = input.readBool()
                    // fixed32, little-endian
                    29 -> price = (0 until 4).sumOf { (input.readRawByte().toInt() and 0xff) shl (8 * it) }
                    // Tag 34 is field 4. "Nice é" is 7 bytes because é takes two bytes in UTF-8.
                    34 -> place = input.readString()
                    // The length varint comes first, then exactly that many raw bytes are read.
                    42 -> photo = ByteArray(input.readRawVarint32()) { input.readRawByte() }
                    48 -> {
                        // The count comes from FieldUtil.countRepeatedFields. The first value
                        // follows the tag already read, and each later value is preceded by its
                        // repeated tag, which is read and dropped.
                        val count = FieldUtil.countRepeatedFields(input, 48)
                        stops = IntArray(count) { if (it > 0) input.readTag(); input.readRawVarint32() }
                    }
                    // Tag 58 is field 7. driver is set before readMessage merges the nested bytes
                    // into it.
                    58 -> input.readMessage(Driver().also { driver = it })
                    else -> if (!input.skipField(tag)) return this
                }
            }
        }
    }

    /**
     * An Int keeps only its low byte, so 0xAC becomes the byte value -84. Any other type fails.
     */
    private fun bytes(vararg parts: Any): ByteArray = parts.flatMap { part ->
        when (part) {
            is Int -> listOf(part.toByte())
            is String -> part.toByteArray(Charsets.UTF_8).toList()
            else -> error(part)
        }
    }.toByteArray()

    @Test
    fun readsVarintsFixedValuesStringsBytesRepeatedAndNestedFields() {
        val message = bytes(
            0x08, 0xAC, 0x02,                       // 1: varint 300
            0x10, 0x01,                             // 2: bool true
            0x1D, 0xD2, 0x04, 0x00, 0x00,           // 3: fixed32 1234
            0x22, 7, "Nice é",                      // 4: string, 7 bytes in UTF-8
            0x2A, 3, 0x00, 0xFF, 0x7F,              // 5: bytes
            0x30, 0x01,                             // 6: repeated varint 1, -2, 150
            0x30, 0xFE, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01,
            0x30, 0x96, 0x01,
            0x49, 1, 2, 3, 4, 5, 6, 7, 8,           // 9: unknown fixed64, skipped
            0x53, 0x08, 0x05, 0x54,                 // 10: unknown group, skipped
            0x3A, 9, 0x0A, 7, "Camille")            // 7: nested message
        // the message sits in a larger buffer: two bytes before it, two after
        val buffer = bytes(0x7F, 0x7F) + message + bytes(0x08, 0x01)
        // The reader covers only the slice starting at offset 2. The trailing 0x08 0x01 would set
        // id to 1 if it were read past the limit.
        val ride = Ride().mergeFrom(CodedReader(buffer, 2, message.size)) as Ride

        assertEquals(listOf(300, true, 1234, "Nice é"), listOf(ride.id, ride.paid, ride.price, ride.place))
        assertArrayEquals(bytes(0x00, 0xFF, 0x7F), ride.photo)
        assertArrayEquals(intArrayOf(1, -2, 150), ride.stops)
        assertEquals("Camille", ride.driver!!.name)
        // A nested message prints its fields in text form, one per line.
        assertEquals("name: \"Camille\"\n", ride.driver.toString())
    }

    @Test
    fun aTruncatedFieldOrAZeroTagIsAnError() {
        // a string of 5 bytes of which 3 arrived
        val truncated = bytes(0x22, 5, "Nic")
        // The string declares 5 bytes but only 3 follow, so the read ends in the middle of the
        // field.
        val e = assertThrows(InvalidProtocolBufferNanoException::class.java) {
            Ride().mergeFrom(CodedReader(truncated, 0, truncated.size))
        }
        assertTrue(e.message!!, e.message!!.contains("ended in the middle of a field"))
        assertThrows(InvalidProtocolBufferNanoException::class.java) {
            // After field 1 the next byte is 0x00, which is read as a tag inside the limit and
            // rejected.
            Ride().mergeFrom(CodedReader(bytes(0x08, 0x01, 0x00), 0, 3))
        }
    }
}
