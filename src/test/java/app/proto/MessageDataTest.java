/*
 * Feeds MessageData.parseFrom hand-built protobuf wire bytes. string writes a tag byte, a one-byte
 * length and the ASCII bytes, and item wraps a text as field 1 of a nested message. The test mixes
 * scalar fields, repeated items and an unknown field, checks each parsed value, then checks the
 * error on truncated input.
 */
package app.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import app.AppTestBase;

public class MessageDataTest extends AppTestBase {

    /**
     * The length is one varint byte, so this encodes only values shorter than 128 ASCII
     * characters.
     */
    private static void string(ByteArrayOutputStream out, int key, String value) {
        out.write(key);
        out.write(value.length());
        out.write(value.getBytes(), 0, value.length());
    }

    private static byte[] item(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        string(out, 10, text);
        return out.toByteArray();
    }

    @Test
    public void parsesScalarsAndItemsInOrderAndSkipsUnknownFields() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        string(out, 10, "IMG_1.jpg");               // name, field 1
        // Tag 24 is field 3 with varint type. 0xAC 0x02 is 300: the low seven bits give 44, and
        // the next byte adds 2 × 128.
        out.write(24); out.write(0xAC); out.write(2); // startTime, field 3: varint 300
        string(out, 34, "image/jpeg");              // mimeType, field 4
        byte[] first = item("first");
        // Tag 106 is field 13, length-delimited; repeated items are appended in the order they
        // appear.
        out.write(106); out.write(first.length); out.write(first, 0, first.length);
        out.write(112); out.write(9);               // field 14: not in MessageData
        byte[] second = item("second");
        out.write(106); out.write(second.length); out.write(second, 0, second.length);
        // The count arrives after the items, so parsing must not depend on field order.
        out.write(96); out.write(2);                // count, field 12
        byte[] data = out.toByteArray();

        MessageData message = MessageData.parseFrom(data);
        assertEquals("IMG_1.jpg", message.name_);
        assertEquals(300L, message.startTime_);
        assertEquals("image/jpeg", message.mimeType_);
        assertEquals(2, message.count_);
        // A field never sent reads as its default, the empty string.
        assertEquals("", message.path_);
        assertEquals(2, message.items_.size());
        assertEquals("first", message.items_.get(0).text_);
        assertEquals("second", message.items_.get(1).text_);
        // Parsed messages are made immutable.
        assertThrows(UnsupportedOperationException.class, () -> message.items_.add(message.items_.get(0)));

        // Cutting five bytes leaves the second item's length promising eight bytes with only five
        // present, so parsing throws instead of returning a partial message.
        assertThrows(InvalidProtocolBufferException.class,
                () -> MessageData.parseFrom(Arrays.copyOf(data, data.length - 5)));
    }
}
