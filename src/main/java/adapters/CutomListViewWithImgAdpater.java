package adapters;

import android.widget.BaseAdapter;

/**
 * Only a field type (SensorInputs_ListView); nothing creates one.
 */
public abstract class CutomListViewWithImgAdpater extends BaseAdapter {
}
