/*
 * Checks ParcelVersionedParcel's field framing. setOutputField opens a field with an id and
 * closeField closes the last one. On a rewound parcel, readField either leaves the parcel at the
 * data of the field with that id or returns false. Ids are read in ascending order, and ids
 * missing between or after written fields give false.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;

import app.AppTestBase;

public class ParcelVersionedParcelTest extends AppTestBase {

    @Test
    public void fieldsComeBackByIdAndMissingIdsAreFalse() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        // Opening field 2 ends field 1, so only the last field needs an explicit closeField.
        out.setOutputField(1);
        parcel.writeInt(11);
        out.setOutputField(2);
        parcel.writeString("two");
        out.setOutputField(5);
        parcel.writeInt(55);
        out.closeField();

        parcel.setDataPosition(0);
        assertEquals(12, parcel.readInt()); // 8 header bytes + one int
        // The id follows the size in each field's header.
        assertEquals(1, parcel.readInt());

        parcel.setDataPosition(0);
        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        assertTrue(in.readField(1));
        assertEquals(11, parcel.readInt());
        assertTrue(in.readField(2));
        assertEquals("two", parcel.readString());
        // Id 3 was never written, so readField returns false and field 5 after it can still be
        // read.
        assertFalse(in.readField(3));
        assertTrue(in.readField(5));
        assertEquals(55, parcel.readInt());
        assertFalse(in.readField(7));
        parcel.recycle();
    }
}
