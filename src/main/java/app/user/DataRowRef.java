package app.user;

import com.google.android.gms.common.data.DataBufferRef;
import com.google.android.gms.common.data.DataHolder;

/**
 * One row of a DataHolder, read column by column with a value for missing or null cells.
 */
public abstract class DataRowRef extends DataBufferRef {

    public DataRowRef(DataHolder dataHolder, int rowIndex) {
        super(dataHolder, rowIndex);
    }

    protected final String getString(String column, String defaultValue) {
        return hasColumn(column) && !hasNull(column) ? getString(column) : defaultValue;
    }

    protected final int getInteger(String column, int defaultValue) {
        return hasColumn(column) && !hasNull(column) ? getInteger(column) : defaultValue;
    }
}
