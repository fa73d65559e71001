package app.parcel;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of ParcelVersionedParcel: the method and class caches it passes on to its sub-parcels, and
 * the field framing it implements.
 */
public abstract class VersionedParcel {
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class> classCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    // Moves to the field with this id; false when it is not there
    public abstract boolean readField(int id);

    // Ends the field being written
    public abstract void closeField();

    public abstract VersionedParcel createSubParcel();

    // Starts writing the field with this id
    public abstract void setOutputField(int id);
}
