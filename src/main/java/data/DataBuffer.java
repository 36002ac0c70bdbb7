package data;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

/**
 * A buffer of rows of a DataHolder; get(int) returns the element for one row.
 */
public abstract class DataBuffer<T> extends AbstractDataBuffer<T> {

    protected final DataHolder dataHolder;

    protected DataBuffer(DataHolder dataHolder) {
        super(dataHolder);
        this.dataHolder = dataHolder;
    }
}
