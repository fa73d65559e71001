/*
 * Reads and writes numbered fields inside an Android Parcel. Each field starts with an 8-byte
 * header holding a size and then an id. When writing, setOutputField opens a field with a
 * placeholder size, and closeField later patches that size in, using positionLookup to find the
 * header. When reading, readField hops from header to header through nextRead and fieldId.
 * createSubParcel gives a nested reader the region of the current field and shares the method and
 * class caches with it.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Maps a field id to the parcel position of its header, so closeField can go back and patch
     * the size.
     */
    public final SparseIntArray positionLookup = new SparseIntArray();
    public final Parcel parcel;
    public final int offset;
    public final int end;
    public final String prefix;
    /**
     * A value of -1 means no field has been opened yet, and closeField then does nothing.
     */
    public int currentField = -1;
    public int nextRead = 0;
    public int fieldId = -1;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }

    public ParcelVersionedParcel(Parcel parcel, int offset, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> classCache) {
        super(readCache, writeCache, classCache);
        this.parcel = parcel;
        this.offset = offset;
        this.end = end;
        this.nextRead = offset;
        this.prefix = prefix;
    }

    // Walks the (size, id) field headers until the requested id is reached
    @Override
    public boolean readField(int id) {
        while (this.nextRead < this.end) {
            int current = this.fieldId;
            if (current == id) {
                return true;
            }
            // Gives up early when the last header's id, compared as decimal text rather than as a
            // number, sorts after the requested id.
            if (String.valueOf(current).compareTo(String.valueOf(id)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.nextRead);
            int size = this.parcel.readInt();
            this.fieldId = this.parcel.readInt();
            // The size counts from the start of the header, so this moves nextRead onto the next
            // header.
            this.nextRead += size;
        }
        return this.fieldId == id;
    }

    // Writes the size of the current field into its header
    @Override
    public void closeField() {
        int field = this.currentField;
        if (field >= 0) {
            int start = this.positionLookup.get(field);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(start);
            // The size runs from the header start to the current position and includes the header
            // itself. For example, a header at 100 with data ending at 140 stores 40.
            this.parcel.writeInt(dataPosition - start);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int subEnd = this.nextRead;
        // If no header has been read yet, the child reads to this parcel's end instead of to the
        // end of a field.
        if (subEnd == this.offset) {
            subEnd = this.end;
        }
        return new ParcelVersionedParcel(parcel, dataPosition, subEnd, this.prefix + "  ", this.readCache, this.writeCache, this.classCache);
    }

    @Override
    public void setOutputField(int id) {
        closeField();
        this.currentField = id;
        this.positionLookup.put(id, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(id);
    }
}
